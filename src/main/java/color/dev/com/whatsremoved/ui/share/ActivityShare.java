/*
 * Shows a small card for one shared item and opens the share flow for it straight away. The item
 * arrives in the launch extras as either a text or a file path. A file path takes precedence both
 * for the card title and for what is shared, and the screen closes at once when neither is
 * present.
 */
package color.dev.com.whatsremoved.ui.share;

import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import app.share.FileShareHelper;

import java.io.File;

public class ActivityShare extends ActivityNormal {

    private String text;
    private String file;

    @Override
    public String getScreenName() {
        return "ActivityShare";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ta_activity_share);
        text = getExtrasBundle().getString("Flag_text");
        file = getExtrasBundle().getString("Flag_file");
        if ((text == null || text.isEmpty()) && (file == null || file.isEmpty())) {
            finish();
            return;
        }
        // For example, text "Title: body" with no file becomes title "Title" and content "body"
        // after the split below. A file path replaces the title with just the file's name.
        String title = text != null && !text.isEmpty() ? text : "";
        if (file != null && !file.isEmpty()) {
            title = (new File(file)).getName();
        }
        String[] titleSplit = title.split(":", 2);
        getUiHelper().setText(R.id.tv_title, titleSplit[0]);
        if (titleSplit.length > 1) {
            getUiHelper().setText(R.id.tv_content, titleSplit[1].trim());
            getUiHelper().show(R.id.tv_content);
        } else {
            getUiHelper().hide(R.id.tv_content);
        }
        // The close control runs the share again rather than closing the screen.
        getUiHelper().setClickListener(R.id.close, new listeners.ClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        share();
    }

    /**
     * Any failure from the share helper is swallowed, so the screen stays open.
     */
    private void share() {
        try {
            if (file != null && !file.isEmpty()) {
                FileShareHelper.shareFile(new File(file), false, getActivity());
            } else {
                FileShareHelper.shareText(text, getActivity());
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public Integer[] getClickableViewIds() {
        return new Integer[]{R.id.button_back};
    }
}
