/*
 * Reads typed values out of a Bundle, using the class-checked getters on API 33 and up and, below
 * that, the untyped get or getter followed by a cast. Each reader catches any Throwable, so a
 * missing key, a value of another type or even a null bundle yields null, 0 or the caller's
 * default rather than an exception. getText, getCharSequence and getSpannableString accept text
 * stored in several forms and hand it back as a String or SpannableString.
 */
package app.install;

import android.app.Person;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;


import java.io.Serializable;

public class BundleUtils {

    /**
     * Below API 23 neither branch runs and the result is null; on the older path a value of
     * another type throws on the cast and also ends as null.
     */
    public static Icon getIcon(Bundle bundle,String key) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return bundle.getParcelable(key, Icon.class);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (Icon) bundle.get(key);
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

    /**
     * Null below API 28, where the platform Person class is not available.
     */
    public static Person getPerson(Bundle bundle,String key) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return bundle.getParcelable(key, Person.class);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (Person) bundle.get(key);
            }
        } catch (Throwable ignored) {

        }
        return null;

    }

    public static androidx.core.app.Person getCompatPerson(Bundle bundle, String key) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return bundle.getParcelable(key, androidx.core.app.Person.class);
            } else {
                // Every release before API 33 uses the untyped get plus a cast, so a value of
                // another type ends in null through the catch.
                return (androidx.core.app.Person) bundle.get(key);
            }
        } catch (Throwable ignored) {

        }

        return null;
    }

    public static int getInt(Bundle bundle,String key) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Both branches give 0 for a missing key or a value that is not an int.
                return bundle.getInt(key, 0);
            } else {
                return bundle.getInt(key);
            }
        } catch (Throwable ignored) {

        }
        return 0;
    }

    public static long getLong(Bundle bundle,String key) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return bundle.getLong(key, 0);
            } else {
                // Unboxing the untyped value: a missing key throws NullPointerException and an
                // Integer value throws ClassCastException, both caught to 0, so a stored int reads
                // as 0 here just as on the typed path.
                return (long) bundle.get(key);
            }
        } catch (Throwable ignored) {

        }
        return 0;
    }

    public static Uri getUri(Bundle bundle,String key) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return bundle.getParcelable(key, Uri.class);
            } else {
                return (Uri) bundle.get(key);
            }
        } catch (Throwable ignored) {

        }

        return null;
    }

    public static <T extends Serializable> T getSerializable(Bundle bundle,String key,Class<T> type){

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return bundle.getSerializable(key, type);
            } else {
                // type.cast rejects a value of another class with ClassCastException, so both
                // paths give null on a mismatch.
                return type.cast(bundle.getSerializable(key));
            }
        } catch (Throwable ignored) {

        }

        return null;
    }

    public static <T> T[] getParcelableArray(Bundle bundle,String key,Class<T> type){

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return bundle.getParcelableArray(key,type);
            } else {
                // Below API 33 the array is returned as read, without checking its elements
                // against type.
                Parcelable[] parcelables = bundle.getParcelableArray(key);
                return (T[]) parcelables;
            }
        } catch (Throwable ignored) {

        }

        return null;
    }

    public static String getString(Bundle bundle,String key) {
        return getStringOrDefault(bundle,key,null);
    }

    public static String getStringOrDefault(Bundle bundle,String key,String defVal) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return bundle.getString(key, defVal);
            } else {
                // A present non-String value throws on the cast and falls to defVal; a missing key
                // or a stored null also ends at defVal.
                var value = bundle.get(key);
                if(value != null) {
                    return (String) value;
                }
            }
        } catch (Throwable ignored) {

        }

        return defVal;
    }

    public static SpannableString getSpannableString(Bundle bundle, String key) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The value is fetched as a plain Object and kept only when it is a
                // SpannableString; anything else returns null.
                Object object = bundle.getParcelable(key,Object.class);
                if(object instanceof SpannableString) {
                    return (SpannableString) object;
                }
            } else {
                return (SpannableString)bundle.get(key);
            }
        } catch (Throwable ignored) {

        }

        return null;
    }

    public static String getCharSequence(Bundle bundle, String key) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Any non-null value returns its toString() here; the instanceof checks below run
                // only if toString() threw.
                Object object = bundle.getParcelable(key,Object.class);
                if (object != null) {
                    try {
                        return object.toString();
                    } catch (Throwable ignored) {

                    }
                }
                if (object != null) {
                    if (object instanceof SpannableString) {
                        return ((SpannableString) object).toString();
                    }

                    if(object instanceof String) {
                        return (String) object;
                    }
                }
            } else {
                // Below API 33 any stored value is converted with toString(), and an absent key
                // gives null.
                Object object = bundle.get(key);
                if (object != null) {
                    return object.toString();
                }
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

    public static String getText(Bundle bundle, String key) {

        try {
            Object object = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                object = bundle.getParcelable(key, Object.class);

            } else {
                object = bundle.get(key);
            }

            if (object == null) {
                return null;
            }

            try {
                // A SpannableString goes through SpannedText.toText first, falling back to its
                // plain toString() when that throws; if both throw, the trace is printed.
                if (object instanceof SpannableString) {

                    try {
                        return app.text.SpannedText.toText((SpannableString) object);
                    }catch (Throwable ignored) {
                        try {
                            return ((SpannableString) object).toString();
                        } catch (Throwable ee) {
                            ee.printStackTrace();
                        }
                    }
                }

                // Falls through here when the spannable conversion failed
                try {
                    if (object instanceof String) {
                        return (String) object;
                    }
                } catch (Throwable ee) {
                    ee.printStackTrace();
                }

                // Values of any other type end as their toString(); a throw here is caught and
                // gives null.
                return object.toString();

            } catch (Throwable ignored) {

            }
        } catch (Throwable ignored) {

        }

        return null;
    }

    /**
     * A missing key or a value of another type gives null.
     */
    public static <T extends Parcelable> T getParcelable(Bundle bundle, String key, Class<T> type) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return bundle.getParcelable(key, type);
            } else {
                // Below API 33 type.cast does the type check, and its ClassCastException is caught
                // so a mismatch gives null as on the typed path.
                return type.cast(bundle.getParcelable(key));
            }
        } catch (Throwable ignored) {

        }

        return null;
    }

    /** Same as getParcelable. */
    public static <T extends Parcelable> T getExtra(Bundle bundle, String key, Class<T> type) {
        return getParcelable(bundle, key, type);
    }
}
