/*
 * Walks the stored PromoMessage array in order and takes the first entry that has an id, matches
 * the licence's product name, and is either marked show-always or not yet shown. Only that entry
 * is posted to a background task. If the activity is still alive, the task builds the dialog in
 * show and then records it as shown. In show, the dialog gets a title and either a description or
 * a survey list, plus up to three buttons. A single answers list is shared by the survey listeners
 * and every button handler, and onButton reports those answers and opens the button's link. Errors
 * are passed to logError.
 */
package app.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import ads.control.AdsManager;

import app.device.NetworkUtils;

import events.EventParam;

import prefs.PrefKeys;

import promo.PromoAction;
import promo.PromoMessage;
import promo.Survey;
import promo.SurveyOption;

import threading.BackgroundExecutor;

import ui2.UiHelper;

/**
 * Shows the first stored remote dialog meant for this version: a title, a text, up to three link
 * buttons and an optional selection survey whose answers are reported. Each dialog is shown once,
 * unless it asks to be shown always.
 */
public class RemoteDialogDisplay {

    public static void showRemoteDialogs(final AdsManager adsManager, final Activity activity) {
        try {
            PromoMessage[] messages = adsManager.getConfig().getArray(PrefKeys.dialogsKey(), PromoMessage.class);
            if (messages == null) {
                return;
            }
            for (final PromoMessage message : messages) {
                // The id is the shown key and the survey event's id, so an entry without one can't
                // be tracked and is skipped.
                if (message == null || message.getId() == null) {
                    continue;
                }
                // Entries whose app version doesn't match the licence's product name are meant for
                // other builds and are passed over.
                if (!adsManager.getLicence().matchesProductName(message.getAppVersion())) {
                    continue;
                }
                if (!message.isShowAlways() && RemoteMessages.wasShown("dialog", message.getId())) {
                    continue;
                }
                BackgroundExecutor.execute(activity, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (UiHelper.isActivityAlive(activity)) {
                                show(adsManager, message, activity);
                                // The dialog is marked only after show returns, so one that fails
                                // while being built is offered again.
                                RemoteMessages.markShown("dialog", message.getId());
                            }
                        } catch (Throwable t) {
                            adsManager.getConfig().logError(null, null, t);
                        }
                    }
                });
                // Returning after the first post means a call shows at most one dialog; once that
                // dialog is marked shown, a later call moves on to the next qualifying entry.
                return;
            }
        } catch (Throwable t) {
            adsManager.getConfig().logError(null, null, t);
        }
    }

    private static void show(final AdsManager adsManager, final PromoMessage message, final Activity activity) {
        // The language is read once, so the title, list labels, description and button texts all
        // match.
        final String language = RemoteMessages.language();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(message.getTitle(language));
        // This setting decides whether back or an outside tap may dismiss the dialog.
        builder.setCancelable(message.isCancelableDefault());

        // Both the list listeners and the button handlers capture this list, so the choices made
        // in the list are what a button reports.
        final List<String> answers = new ArrayList<>();
        if (message.hasValidSurvey()) {
            final ArrayList<SurveyOption> options = message.getSurvey().getOptions();
            String[] labels = new String[options.size()];
            for (int i = 0; i < options.size(); i++) {
                // Label i comes from option i, so the which index a listener receives maps
                // straight back to the same option's answer id.
                labels[i] = options.get(i).getText().getTranslation(language);
            }
            if (message.getSurvey().getQuestionType() == Survey.SurveyType.MULTI_SELECTION) {
                // A new boolean array starts with every item unchecked. Checking an item adds its
                // id and unchecking removes it; for example, checking A, then B, then unchecking A
                // leaves [B].
                builder.setMultiChoiceItems(labels, new boolean[labels.length], new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        String answer = options.get(which).getAnswerId();
                        if (isChecked) {
                            answers.add(answer);
                        } else {
                            answers.remove(answer);
                        }
                    }
                });
            } else if (message.getSurvey().getQuestionType() == Survey.SurveyType.SINGLE_SELECTION) {
                // The value -1 preselects nothing. Each tap clears the list before adding, so it
                // holds at most one id.
                builder.setSingleChoiceItems(labels, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answers.clear();
                        answers.add(options.get(which).getAnswerId());
                    }
                });
            } else {
                // A survey of any other type falls back to the plain description, with no list.
                builder.setMessage(message.getDescription(language));
            }
        } else {
            // The description is set only when no survey list is, so each dialog shows one or the
            // other.
            builder.setMessage(message.getDescription(language));
        }

        // A button is added only when its action and its text are both present, so a dialog can
        // end up with fewer than three.
        if (message.getButtons() != null) {
            final PromoAction positive = message.getButtons().getPositive();
            final PromoAction neutral = message.getButtons().getNeutral();
            final PromoAction negative = message.getButtons().getNegative();
            if (positive != null && positive.getText() != null) {
                builder.setPositiveButton(positive.getText().getTranslation(language), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onButton(adsManager, message, positive, answers, activity);
                    }
                });
            }
            if (neutral != null && neutral.getText() != null) {
                builder.setNeutralButton(neutral.getText().getTranslation(language), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onButton(adsManager, message, neutral, answers, activity);
                    }
                });
            }
            if (negative != null && negative.getText() != null) {
                builder.setNegativeButton(negative.getText().getTranslation(language), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onButton(adsManager, message, negative, answers, activity);
                    }
                });
            }
        }
        builder.show();
    }

    /**
     * Reports the survey answers, if any, then follows the button's link when it has a valid one.
     */
    private static void onButton(AdsManager adsManager, PromoMessage message, PromoAction action, List<String> answers, Activity activity) {
        try {
            // Nothing is reported when no item was chosen, for example a multi-selection survey
            // left unchecked or a dialog with no survey at all.
            if (!answers.isEmpty()) {
                adsManager.getConfig().logEvent("remote_dialog_survey",
                        new EventParam("id", message.getId()),
                        new EventParam("answers", TextUtils.join(",", answers)));
            }
            // A button without a valid link only sends the report.
            if (action.isValidLink()) {
                NetworkUtils.openLink(action.getUrl(), activity);
            }
        } catch (Throwable t) {
            // A failing report or link is logged inside the click handler and not thrown out of
            // it.
            adsManager.getConfig().logError(null, null, t);
        }
    }
}
