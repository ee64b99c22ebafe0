/*
 * Serves a real folder through the DocumentsProvider API, so document-tree code runs against files
 * on disk. pick() stores the folder in the static root and registers the provider with
 * Robolectric. Every later query, create and open resolves ids against that root, so pick must run
 * first, and a second pick moves all ids to the new folder. A child's id is its parent's id, a "/"
 * and its name.
 */
package app.export;

import android.Manifest;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * Test helper: a document tree over a folder, standing for the folder the user picks in the
 * system's document picker. Document ids are paths below the folder ("." is the folder).
 */
public class FolderDocuments extends DocumentsProvider {

    public static final String AUTHORITY = "test.documents";
    static File root;

    /** Serves the folder as a tree and returns the tree's Uri, as the picker hands it back. */
    public static Uri pick(File folder) {
        // Set before the provider is built, since every instance resolves ids against this shared
        // field.
        root = folder;
        folder.mkdirs();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        // DocumentsProvider refuses to attach unless the provider is exported and grants Uri
        // permissions, and unless reads and writes are guarded by MANAGE_DOCUMENTS, so all four
        // settings are needed.
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(FolderDocuments.class).create(info);
        // The tree's root document id is ".", which file() resolves to the folder itself.
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ".");
    }

    private static File file(String id) {
        return new File(root, id);
    }

    private static void addRow(MatrixCursor cursor, String id) {
        File f = file(id);
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, id)
                .add(Document.COLUMN_DISPLAY_NAME, f.getName())
                .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_DIR_SUPPORTS_CREATE)
                .add(Document.COLUMN_SIZE, f.length())
                .add(Document.COLUMN_LAST_MODIFIED, f.lastModified());
    }

    private static String[] columns(String[] projection) {
        return projection != null ? projection : new String[]{Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS,
                Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        // No roots are advertised; callers reach documents only through the tree Uri from pick.
        return new MatrixCursor(new String[]{DocumentsContract.Root.COLUMN_ROOT_ID});
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) {
        MatrixCursor cursor = new MatrixCursor(columns(projection));
        addRow(cursor, documentId);
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(columns(projection));
        // list() returns null when the id is not a readable directory, and that case yields an
        // empty cursor.
        String[] names = file(parentId).list();
        for (String name : names == null ? new String[0] : names) {
            // For example, the child a.txt of "." gets the id "./a.txt".
            addRow(cursor, parentId + "/" + name);
        }
        return cursor;
    }

    @Override
    public boolean isChildDocument(String parentId, String documentId) {
        // The trailing slash keeps "./ab" from counting as a child of "./a". Tree Uri access
        // relies on this check for documents below the tree root.
        return documentId.startsWith(parentId + "/");
    }

    @Override
    public String createDocument(String parentId, String mimeType, String displayName) throws FileNotFoundException {
        String id = parentId + "/" + displayName;
        try {
            // mkdir and createNewFile return false when the entry already exists or its parent is
            // missing. That case, like an IOException, is reported as FileNotFoundException.
            if (Document.MIME_TYPE_DIR.equals(mimeType) ? !file(id).mkdir() : !file(id).createNewFile()) {
                throw new FileNotFoundException(id);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(id);
        }
        return id;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        // parseMode turns a mode string such as "r" or "rw" into the open flags.
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }
}
