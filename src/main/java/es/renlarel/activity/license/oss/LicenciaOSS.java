/*
 * Represents one open-source licence entry: a name, plus an offset, length and path that
 * OssLicenseLoader.resolveSource uses to get its content. open sends link content to an
 * ACTION_VIEW intent and any other text to ActivityLicensesOffline. Ordering, equality and hashing
 * use only the name, so two entries with the same name but different locations are equal.
 * Parcelling writes the four fields in a fixed order, and the Parcel constructor reads them back
 * in that same order.
 */
package es.renlarel.activity.license.oss;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import es.renlarel.activity.license.ActivityLicensesOffline;

import licenses.LicenseItem;

public final class LicenciaOSS extends LicenseItem implements Comparable<LicenciaOSS>, Parcelable {

	private LicenciaOSS(String name, long offset, int length, String path) {
		this.name = name;
		this.offset = offset;
		this.length = length;
		this.path = path;
	}

	/**
	 * Package-private, so only code in this package can create entries.
	 */
	static LicenciaOSS create(String name, long offset, int length, String path) {
		return new LicenciaOSS(name, offset, length, path);
	}

	private final String name;
	private final long offset;
	private final int length;
	private final String path;

	public String getName() {
		return name;
	}

	int getLength() {
		return length;
	}

	long getOffset() {
		return offset;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void open(Context context) {
		String content = OssLicenseLoader.resolveSource(context, this);
		if (content.startsWith("https://") || content.startsWith("http://")) {
			Intent sintent = new Intent(Intent.ACTION_VIEW);
			sintent.setData(Uri.parse(content));
			sintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sintent);
		} else {
			ActivityLicensesOffline.start(content, context);
		}
	}

	@Override
	public int compareTo(LicenciaOSS o) {
		// This is consistent with equals because both compare names only. The comparison is
		// case-sensitive, so "Zlib" sorts before "apache".
		return name.compareTo(o.getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LicenciaOSS)) {
			return false;
		}
		LicenciaOSS entry = (LicenciaOSS) obj;
		return getName().equals(entry.getName());
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return "Name: " + name + "\n" +
				"Offset: " + offset + "\n" +
				"Length: " + length + "\n" +
				"Path: " + path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (name, offset, length, path) must match the reads in the Parcel
		// constructor.
		dest.writeString(name);
		dest.writeLong(offset);
		dest.writeInt(length);
		dest.writeString(path);
	}

	private LicenciaOSS(Parcel p) {
		this.name = p.readString();
		this.offset = p.readLong();
		this.length = p.readInt();
		this.path = p.readString();
	}

	public static final Creator<LicenciaOSS> CREATOR = new Creator<LicenciaOSS>() {
		@Override
		public LicenciaOSS createFromParcel(Parcel in) {
			return new LicenciaOSS(in);
		}

		@Override
		public LicenciaOSS[] newArray(int size) {
			return new LicenciaOSS[size];
		}
	};
}
