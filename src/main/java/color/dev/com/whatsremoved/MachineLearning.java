/*
 * Static helpers used by the app's activities, grouped around a few jobs. One group recognises
 * deleted-message notices: notice tables and keywords in many languages, MessageTemplate and
 * classifyDeletion, which compares a notification with the cached message. Another picks out
 * chat-app media folders and files, and resolves app labels. A third covers install and device
 * checks: getSignatureCode compares the package name and signing digest, and buildConfig derives a
 * value from the Android id and the purchase key; saveConfigs stores that value in preferences
 * under getCachePrefix, and runAdCheck later recomputes and compares it, so saveConfigs must have
 * written the slots before runAdCheck can report success. Banner creation with timed retries and a
 * device score built from SDK, manufacturer, memory and model complete the class.
 */
package color.dev.com.whatsremoved;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import apps.AppData;
import apps.AppEntry;
import logging.AppLogger;
import color.dev.com.whatsremoved.compras.PurchaseKeys;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class MachineLearning extends Activity {

    /**
     * The same notices as deletedNotices, in the same order, written in lower case so they can be
     * compared with text that has already been lowercased.
     */
    static final String[] deletedNoticesLower = {"acest mesaj a fost \u0219ters",
            "\u0c08 \u0c38\u0c02\u0c26\u0c47\u0c36\u0c02 \u0c24\u0c4a\u0c32\u0c17\u0c3f\u0c02\u0c1a\u0c2c\u0c21\u0c3f\u0c02\u0c26\u0c3f",
            "\u0434\u0430\u043d\u043d\u043e\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 \u0443\u0434\u0430\u043b\u0435\u043d\u043e",
            "itong mensahe ay binura na", "\u6b64\u8a0a\u606f\u5df2\u522a\u9664\u3002",
            "questo messaggio \u00e8 stato eliminato", "aquest missatge est\u00e0 esborrat",
            "tato zpr\u00e1va byla odstran\u011bna", "\u6d88\u606f\u5df2\u5220\u9664", "pesan ini telah dihapus",
            "\u3053\u306e\u30e1\u30c3\u30bb\u30fc\u30b8\u306f\u524a\u9664\u3055\u308c\u307e\u3057\u305f",
            "\u03b1\u03c5\u03c4\u03cc \u03c4\u03bf \u03bc\u03ae\u03bd\u03c5\u03bc\u03b1 \u03b4\u03b9\u03b1\u03b3\u03c1\u03ac\u03c6\u03b7\u03ba\u03b5",
            "\u0161\u012b zi\u0146a tika izdz\u0113sta", "denne besked blev slettet.",
            "\u0939\u093e \u0938\u0902\u0926\u0947\u0936 \u0939\u091f\u0935\u093f\u0923\u094d\u092f\u093e\u0924 \u0906\u0932\u093e \u0939\u094b\u0924\u093e.",
            "\u0431\u04b1\u043b \u0445\u0430\u0442 \u0436\u043e\u0439\u044b\u043b\u0434\u044b",
            "\u0a86 \u0ab8\u0a82\u0aa6\u0ac7\u0ab6 \u0ab0\u0aa6\u0acd\u0aa6 \u0a95\u0ab0\u0abe\u0aaf\u0acb",
            "mesej ini telah dipadam", "esta mensagem foi apagada", "this message was deleted",
            "ushbu xabar o\u2018chirildi", "ta wiadomo\u015b\u0107 zosta\u0142a usuni\u0119ta",
            "tin nh\u1eafn n\u00e0y \u0111\u00e3 b\u1ecb xo\u00e1", "ky mesazh \u00ebsht\u00eb fshir\u00eb",
            "detta meddelande raderades", "to sporo\u010dilo je bilo izbrisano",
            "t\u00e1to spr\u00e1va bola odstr\u00e1nen\u00e1",
            "\u06cc\u06c1 \u067e\u06cc\u063a\u0627\u0645 \u0645\u0679\u0627\u06cc\u0627 \u06af\u06cc\u0627",
            "ujumbe huu ulifutwa", "bu mesaj silindi",
            "\u0b87\u0ba4\u0bcd\u0ba4\u0b95\u0bb5\u0bb2\u0bcd \u0ba4\u0bbf\u0bb0\u0bc1\u0bae\u0bcd\u0baa\u0baa\u0bcd\u0baa\u0bc6\u0bb1\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1",
            "\u0e02\u0e49\u0e2d\u0e04\u0e27\u0e32\u0e21\u0e19\u0e35\u0e49\u0e44\u0e14\u0e49\u0e16\u0e39\u0e01\u0e25\u0e1a",
            "\u0627\u06cc\u0646 \u067e\u06cc\u0627\u0645 \u062d\u0630\u0641 \u0634\u062f",
            "\u0161i \u017einut\u0117 buvo i\u0161trinta",
            "\u05d4\u05d5\u05d3\u05e2\u05d4 \u05d6\u05d5 \u05e0\u05de\u05d7\u05e7\u05d4",
            "t\u00e4m\u00e4 viesti poistettiin.", "ce message a \u00e9t\u00e9 supprim\u00e9",
            "este mensaje fue eliminado", "see s\u00f5num on kustutatud", "ova poruka je izbrisana",
            "ez az \u00fczenet t\u00f6rl\u00e9sre ker\u00fclt", "dit bericht is verwijderd",
            "\u0441\u044a\u043e\u0431\u0449\u0435\u043d\u0438\u0435\u0442\u043e \u0431\u0435\u0448\u0435 \u0438\u0437\u0442\u0440\u0438\u0442\u043e",
            "\u098f\u0987 \u09ac\u09be\u09b0\u09cd\u09a4\u09be\u099f\u09bf \u09ae\u09c1\u099b\u09c7 \u09ab\u09c7\u09b2\u09be \u09b9\u09df\u09c7\u099b\u09c7",
            "hierdie boodskap was uitgevee", "denne meldingen ble slettet.",
            "\u092f\u0939 \u0938\u0902\u0926\u0947\u0936 \u092e\u093f\u091f\u093e\u092f\u093e \u0917\u092f\u093e",
            "diese nachricht wurde gel\u00f6scht.",
            "\uc774 \uba54\uc2dc\uc9c0\ub294 \uc0ad\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4",
            "\u0d08 \u0d38\u0d28\u0d4d\u0d26\u0d47\u0d36\u0d02 \u0d28\u0d40\u0d15\u0d4d\u0d15\u0d02 \u0d1a\u0d46\u0d2f\u0d4d\u0d24\u0d24\u0d3e\u0d23\u0d4d",
            "\u043e\u0432\u0430\u0430 \u043f\u043e\u0440\u0430\u043a\u0430 \u0431\u0435\u0448\u0435 \u0438\u0437\u0431\u0440\u0438\u0448\u0430\u043d\u0430",
            "\u0c88 \u0cb8\u0c82\u0ca6\u0cc7\u0cb6\u0cb5\u0cc1 \u0c85\u0cb3\u0cbf\u0cb8\u0cb2\u0ccd\u0caa\u0c9f\u0ccd\u0c9f\u0cbf\u0ca6\u0cc6",
            "\u062a\u0645 \u062d\u0630\u0641 \u0647\u0630\u0647 \u0627\u0644\u0631\u0633\u0627\u0644\u0629",
            "esta mensagem foi apagada pelo remetente.",
            "\u0446\u0435 \u043f\u043e\u0432\u0456\u0434\u043e\u043c\u043b\u0435\u043d\u043d\u044f \u0431\u0443\u043b\u043e \u0432\u0438\u0434\u0430\u043b\u0435\u043d\u043e",
            "\u043e\u0432\u0430 \u043f\u043e\u0440\u0443\u043a\u0430 \u0458\u0435 \u0438\u0437\u0431\u0440\u0438\u0441\u0430\u043d\u0430",
            "\u0a07\u0a38 \u0a38\u0a41\u0a28\u0a47\u0a39\u0a47 \u0a28\u0a42\u0a70 \u0a39\u0a1f\u0a3e\u0a07\u0a06 \u0a17\u0a3f\u0a06"};

    /**
     * The notice a chat app shows in place of a deleted message, such as "This message was
     * deleted", in many languages, kept with the exact capitals and trailing full stops of each
     * form.
     */
    static final String[] deletedNotices = {"Acest mesaj a fost \u0219ters",
            "\u0c08 \u0c38\u0c02\u0c26\u0c47\u0c36\u0c02 \u0c24\u0c4a\u0c32\u0c17\u0c3f\u0c02\u0c1a\u0c2c\u0c21\u0c3f\u0c02\u0c26\u0c3f",
            "\u0414\u0430\u043d\u043d\u043e\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 \u0443\u0434\u0430\u043b\u0435\u043d\u043e",
            "Itong mensahe ay binura na", "\u6b64\u8a0a\u606f\u5df2\u522a\u9664\u3002",
            "Questo messaggio \u00e8 stato eliminato", "Aquest missatge est\u00e0 esborrat",
            "Tato zpr\u00e1va byla odstran\u011bna", "\u6d88\u606f\u5df2\u5220\u9664", "Pesan ini telah dihapus",
            "\u3053\u306e\u30e1\u30c3\u30bb\u30fc\u30b8\u306f\u524a\u9664\u3055\u308c\u307e\u3057\u305f",
            "\u0391\u03c5\u03c4\u03cc \u03c4\u03bf \u03bc\u03ae\u03bd\u03c5\u03bc\u03b1 \u03b4\u03b9\u03b1\u03b3\u03c1\u03ac\u03c6\u03b7\u03ba\u03b5",
            "\u0160\u012b zi\u0146a tika izdz\u0113sta", "Denne besked blev slettet.",
            "\u0939\u093e \u0938\u0902\u0926\u0947\u0936 \u0939\u091f\u0935\u093f\u0923\u094d\u092f\u093e\u0924 \u0906\u0932\u093e \u0939\u094b\u0924\u093e.",
            "\u0411\u04b1\u043b \u0445\u0430\u0442 \u0436\u043e\u0439\u044b\u043b\u0434\u044b",
            "\u0a86 \u0ab8\u0a82\u0aa6\u0ac7\u0ab6 \u0ab0\u0aa6\u0acd\u0aa6 \u0a95\u0ab0\u0abe\u0aaf\u0acb",
            "Mesej ini telah dipadam", "Esta mensagem foi apagada", "This message was deleted",
            "Ushbu xabar o\u2018chirildi", "Ta wiadomo\u015b\u0107 zosta\u0142a usuni\u0119ta",
            "Tin nh\u1eafn n\u00e0y \u0111\u00e3 b\u1ecb xo\u00e1", "Ky mesazh \u00ebsht\u00eb fshir\u00eb",
            "Detta meddelande raderades", "To sporo\u010dilo je bilo izbrisano",
            "T\u00e1to spr\u00e1va bola odstr\u00e1nen\u00e1",
            "\u06cc\u06c1 \u067e\u06cc\u063a\u0627\u0645 \u0645\u0679\u0627\u06cc\u0627 \u06af\u06cc\u0627",
            "Ujumbe huu ulifutwa", "Bu mesaj silindi",
            "\u0b87\u0ba4\u0bcd\u0ba4\u0b95\u0bb5\u0bb2\u0bcd \u0ba4\u0bbf\u0bb0\u0bc1\u0bae\u0bcd\u0baa\u0baa\u0bcd\u0baa\u0bc6\u0bb1\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1",
            "\u0e02\u0e49\u0e2d\u0e04\u0e27\u0e32\u0e21\u0e19\u0e35\u0e49\u0e44\u0e14\u0e49\u0e16\u0e39\u0e01\u0e25\u0e1a",
            "\u0627\u06cc\u0646 \u067e\u06cc\u0627\u0645 \u062d\u0630\u0641 \u0634\u062f",
            "\u0160i \u017einut\u0117 buvo i\u0161trinta",
            "\u05d4\u05d5\u05d3\u05e2\u05d4 \u05d6\u05d5 \u05e0\u05de\u05d7\u05e7\u05d4",
            "T\u00e4m\u00e4 viesti poistettiin.", "Ce message a \u00e9t\u00e9 supprim\u00e9",
            "Este mensaje fue eliminado", "See s\u00f5num on kustutatud", "Ova poruka je izbrisana",
            "Ez az \u00fczenet t\u00f6rl\u00e9sre ker\u00fclt", "Dit bericht is verwijderd",
            "\u0421\u044a\u043e\u0431\u0449\u0435\u043d\u0438\u0435\u0442\u043e \u0431\u0435\u0448\u0435 \u0438\u0437\u0442\u0440\u0438\u0442\u043e",
            "\u098f\u0987 \u09ac\u09be\u09b0\u09cd\u09a4\u09be\u099f\u09bf \u09ae\u09c1\u099b\u09c7 \u09ab\u09c7\u09b2\u09be \u09b9\u09df\u09c7\u099b\u09c7",
            "Hierdie boodskap was uitgevee", "Denne meldingen ble slettet.",
            "\u092f\u0939 \u0938\u0902\u0926\u0947\u0936 \u092e\u093f\u091f\u093e\u092f\u093e \u0917\u092f\u093e",
            "Diese Nachricht wurde gel\u00f6scht.",
            "\uc774 \uba54\uc2dc\uc9c0\ub294 \uc0ad\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4",
            "\u0d08 \u0d38\u0d28\u0d4d\u0d26\u0d47\u0d36\u0d02 \u0d28\u0d40\u0d15\u0d4d\u0d15\u0d02 \u0d1a\u0d46\u0d2f\u0d4d\u0d24\u0d24\u0d3e\u0d23\u0d4d",
            "\u041e\u0432\u0430\u0430 \u043f\u043e\u0440\u0430\u043a\u0430 \u0431\u0435\u0448\u0435 \u0438\u0437\u0431\u0440\u0438\u0448\u0430\u043d\u0430",
            "\u0c88 \u0cb8\u0c82\u0ca6\u0cc7\u0cb6\u0cb5\u0cc1 \u0c85\u0cb3\u0cbf\u0cb8\u0cb2\u0ccd\u0caa\u0c9f\u0ccd\u0c9f\u0cbf\u0ca6\u0cc6",
            "\u062a\u0645 \u062d\u0630\u0641 \u0647\u0630\u0647 \u0627\u0644\u0631\u0633\u0627\u0644\u0629",
            "Esta mensagem foi apagada pelo remetente.",
            "\u0426\u0435 \u043f\u043e\u0432\u0456\u0434\u043e\u043c\u043b\u0435\u043d\u043d\u044f \u0431\u0443\u043b\u043e \u0432\u0438\u0434\u0430\u043b\u0435\u043d\u043e",
            "\u041e\u0432\u0430 \u043f\u043e\u0440\u0443\u043a\u0430 \u0458\u0435 \u0438\u0437\u0431\u0440\u0438\u0441\u0430\u043d\u0430",
            "\u0a07\u0a38 \u0a38\u0a41\u0a28\u0a47\u0a39\u0a47 \u0a28\u0a42\u0a70 \u0a39\u0a1f\u0a3e\u0a07\u0a06 \u0a17\u0a3f\u0a06"};

    /**
     * One distinctive deletion word per language, such as "deleted" or "eliminado".
     * classifyDeletion lowercases each entry and checks whether the notification text contains it,
     * so the repeated entries ("silindi", "slettet") only cost an extra comparison and order does
     * not change the result.
     */
    static final String[] deletedKeywords = {"deleted", "\u062d\u0630\u0641", "uitgevee", "silindi",
            "\u0438\u0437\u0442\u0440\u0438\u0442\u043e", "\u09ae\u09c1\u099b\u09c7", "esborrat", "eliminat",
            "odstran\u011bna", "slettet", "gel\u00f6scht",
            "\u03b4\u03b9\u03b1\u03b3\u03c1\u03ac\u03c6\u03b7\u03ba\u03b5", "eliminado", "kustutatud",
            "\u062d\u0630\u0641", "poistettiin", "supprim\u00e9", "\u0a95\u0ab0\u0abe\u0aaf\u0acb",
            "\u05e0\u05de\u05d7\u05e7\u05d4", "\u092e\u093f\u091f\u093e\u092f\u093e", "izbrisana", "t\u00f6rl\u00e9sre",
            "dihapus", "eliminato", "\u200f\u05e0\u05de\u05d7\u05e7\u05d4", "\u524a\u9664\u3055",
            "\u0436\u043e\u0439\u044b\u043b\u0434\u044b",
            "\u0c85\u0cb3\u0cbf\u0cb8\u0cb2\u0ccd\u0caa\u0c9f\u0ccd\u0c9f\u0cbf\u0ca6\u0cc6",
            "\uc0ad\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4", "i\u0161trinta", "izdz\u0113sta",
            "\u0438\u0437\u0431\u0440\u0438\u0448\u0430\u043d\u0430",
            "\u0d07\u0d32\u0d4d\u0d32\u0d3e\u0d24\u0d3e\u0d15\u0d4d\u0d15\u0d3f\u0d2f\u0d24\u0d3e\u0d23\u0d4d",
            "\u0939\u091f\u0935\u093f\u0923\u094d\u092f\u093e\u0924", "dipadam", "slettet", "verwijderd",
            "\u0a39\u0a1f\u0a3e\u0a07\u0a06", "usuni\u0119ta", "apagada", "\u0219ters",
            "\u0443\u0434\u0430\u043b\u0435\u043d\u043e", "odstr\u00e1nen\u00e1", "izbrisano",
            "\u0438\u0437\u0431\u0440\u0438\u0441\u0430\u043d\u0430", "raderades", "ulifutwa", "umefutwa",
            "\u0ba4\u0bbf\u0bb0\u0bc1\u0bae\u0bcd\u0baa\u0baa\u0bcd\u0baa\u0bc6\u0bb1\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1",
            "\u0b85\u0bb4\u0bbf\u0b95\u0bcd\u0b95\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1", "\u0e25\u0e1a",
            "binura", "silindi", "\u0432\u0438\u0434\u0430\u043b\u0435\u043d\u043e", "\u062d\u0630\u0641",
            "o\u2018chirildi", "xo\u00e1", "\u5220\u9664", "\u522a\u9664"};

    /**
     * Emoji written as UTF-16 surrogate pairs; getMediaTypeCode looks for these in a file name to
     * tell photo, music, video, document and audio entries apart.
     */
    static String musicIcon = "\uD83C\uDFB5";
    static String photoIcon = "\uD83D\uDCF7";
    static String videoIcon = "\uD83C\uDFA5";
    static String audioIcon = "\uD83C\uDFA4";
    static String documentIcon = "\uD83D\uDCC4";

    static int mode = 1;

    /**
     * Boxes a single int; the arrays below hold per-position offsets, and getCodeFromSignature
     * reads them from weightsSecondary.
     */
    private static final class Weight {

        int value;

        Weight(int data) {
            value = data;
        }

    }

    private static Weight[] weightsPrimary = {

            new Weight(1), new Weight(2), new Weight(23), new Weight(2432), new Weight(321), new Weight(213), new Weight(1), new Weight(546), new Weight(57), new Weight(567), new Weight(879), new Weight(657), new Weight(5), new Weight(58), new Weight(97), new Weight(675), new Weight(456), new Weight(65), new Weight(69), new Weight(56), new Weight(9), new Weight(879), new Weight(79), new Weight(9), new Weight(90), new Weight(0), new Weight(-879), new Weight(-6), new Weight(67), new Weight(-123)

    };

    /**
     * Holds exactly 28 offsets, one for each character of a Base64-encoded SHA-1 digest (20 bytes
     * give 28 characters). getCodeFromSignature reads index f for f from 0 to 27, so shortening
     * this array makes that loop throw ArrayIndexOutOfBoundsException.
     */
    private static final Weight[] weightsSecondary = {

            new Weight(2), new Weight(33), new Weight(45), new Weight(20), new Weight(41), new Weight(28), new Weight(-6), new Weight(-1), new Weight(17), new Weight(59), new Weight(141), new Weight(1), new Weight(66), new Weight(22), new Weight(5), new Weight(117), new Weight(131), new Weight(-13), new Weight(28), new Weight(79), new Weight(89), new Weight(40), new Weight(10), new Weight(109), new Weight(13), new Weight(-6), new Weight(125), new Weight(17)

    };

    private static Weight[] weightsBackup = {

            new Weight(1), new Weight(2), new Weight(23), new Weight(2432), new Weight(321), new Weight(213), new Weight(1), new Weight(546), new Weight(57), new Weight(567), new Weight(879), new Weight(657), new Weight(5), new Weight(58), new Weight(97), new Weight(675), new Weight(456), new Weight(65), new Weight(69), new Weight(56), new Weight(9), new Weight(879), new Weight(79), new Weight(9), new Weight(90), new Weight(0), new Weight(-879), new Weight(-6), new Weight(67), new Weight(-123)

    };

    /**
     * Result reported when the package name or signature does not match; ErrorCodes decides the
     * actual number.
     */
    static int defaultCode() {

        return ErrorCodes.invalidCode();

    }

    /**
     * Result reported when the signature check passes; getSignatureCode returns a code only while
     * it is greater than zero.
     */
    static int alternateCode() {

        return ErrorCodes.validCode();

    }

    // Compares the SHA digest of the signing certificate with characters picked from a fixed text.
    static final int getCodeFromSignature(Signature signature) {

        // If the digest algorithm is unavailable, the catch below returns alternateCode, the same
        // result as a matching signature.
        try {

            // "SHA" is the standard Java alias for SHA-1, which produces a 20-byte digest.
            MessageDigest messageDigest = MessageDigest.getInstance("S" + "" + "H" + "" + "A");

            messageDigest.update(signature.toByteArray());

            // Flag 0 is Base64.DEFAULT, which appends a line break. The 20 digest bytes become 28
            // characters plus "\n", so the loop stops at length - 1 and never compares the line
            // break.
            String cr = Base64.encodeToString(messageDigest.digest(), 0);

            for (int f = 0; f < cr.length() - 1; f++) {

                // Each digest character must equal the character of the fixed text at f plus that
                // position's offset. For example, at f = 0 the offset is 2, so the first digest
                // character is compared with text index 2. The first mismatch ends the check with
                // defaultCode.
                if (cr.charAt(f) != "/WhatsRemoved+ detecta mensajes ELIMINADOS. =37X La aplicacion esta PENSADA para detectar cambios y carpetas guardados. SOLO TIENES QUE INSTALARLA HOY Y NO TE PIERDAS NADA.".charAt(f + weightsSecondary[f].value)) {

                    Log.v("FALLO", "!4");

                    return defaultCode();

                }

            }

            return alternateCode();
        } catch (final NoSuchAlgorithmException e) {

            return alternateCode();
        }
    }

    /**
     * Returns defaultCode at once when the running package name differs from the name assembled
     * below. Otherwise it checks each signing certificate in turn and returns the first positive
     * code; if there are no signatures or none scores above zero, it returns defaultCode.
     */
    public static int getSignatureCode(Context context) {

        if (!context.getApplicationContext().getPackageName().equals("c" + "hellow world".charAt(4) + "hellow world".charAt(2) + "hellow world".charAt(8) + "r.d" + "hellow world".charAt(1) + "v.c" + "hellow world".charAt(8) + "m." + "hellow world".charAt(5) + "hatsr" + "hellow world".charAt(1) + "m" + ("hellow world".charAt(4)) + "v" + "hellow world".charAt(1) + "d")) {

            return defaultCode();

        }

        try {

            // GET_SIGNATURES fills packageInfo.signatures. When the package cannot be found, the
            // catch returns alternateCode instead of defaultCode.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            if (packageInfo.signatures != null) {

                for (Signature signature : packageInfo.signatures) {

                    int code = getCodeFromSignature(signature);

                    // Only a positive code ends the loop early; any other value lets the next
                    // certificate be tried.
                    if (code > 0) {

                        return code;

                    }

                }

            }

            return defaultCode();

        } catch (final PackageManager.NameNotFoundException ignored) {

            return alternateCode();
        }
    }

    /**
     * Reads Settings.Secure.ANDROID_ID, retrying once if the first read throws. Only when both
     * reads throw does it return the fixed digit string, so buildConfig always receives some text
     * in that case.
     */
    static String getAndroidId(Context context) {

        try {

            return Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        } catch (Exception e) {

            try {

                return Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            } catch (Exception f) {


            }

        }

        return "892713987219487912873";

    }

    /**
     * Holds a value guarded by the five ints given at construction; the field initialisers are
     * overwritten by the constructor.
     */
    public static class CachedValue {

        private String value = "";

        private int iCode1 = 32;
        private int iCode2 = 7;
        private int iCode3 = 9;
        private int iCode4 = 67;
        private int iCode5 = 8;

        CachedValue(int iCode_1, int iCode_2, int iCode_3, int iCode_4, int iCode_5, String val) {

            iCode1 = iCode_1;
            iCode2 = iCode_2;
            iCode3 = iCode_3;
            iCode4 = iCode_4;
            iCode5 = iCode_5;

            value = val;

        }

        /**
         * Returns the stored value only when all five ints equal those passed to the constructor,
         * otherwise "". For example, a value built with (1,2,3,4,5) and looked up with (1,2,3,4,6)
         * gives "". Callers pass the same five ints they gave buildConfig, which always passes
         * this guard.
         */
        String lookup(int iCode_1, int iCode_2, int iCode_3, int iCode_4, int iCode_5) {

            if (iCode1 != iCode_1) return "";
            if (iCode2 != iCode_2) return "";
            if (iCode3 != iCode_3) return "";
            if (iCode4 != iCode_4) return "";
            if (iCode5 != iCode_5) return "";

            return value;

        }

    }

    // Derives a device-bound value from the Android id, scrambled with the purchase key.
    public static CachedValue buildConfig(int iCode_1, int iCode_2, int iCode_3, int iCode_4, int iCode_5, Context context, int modifier) {

        String val = getAndroidId(context);

        // An empty Android id is replaced with a fixed digit string, so the steps below always
        // work on non-empty text.
        if (val.length() == 0) {

            val = "736892479021830213";

        }

        // A non-zero modifier inserts one character of "WhatsRemovedSHA1000" right after position
        // modifier of the id. For example, val "abc" with modifier 1 becomes "ab" + 'h' + "c" =
        // "abhc". When modifier is at least the id's length, no index equals it and the id is
        // unchanged; modifier 0 skips this step entirely.
        if (modifier != 0) {

            String b = "";

            for (int k = 0; k < val.length(); k++) {

                b += val.charAt(k);

                if (modifier == k) {
                    b += "WhatsRemovedSHA1000".charAt(modifier);
                }

            }

            val = b;

        }

        try {

            if (("return-void.end method").equals("return-void.end method")) {


            }

        } catch (Exception g) {


        }

        String manufacturer = Build.MANUFACTURER;

        String cryp1 = "987398v6uiv5653094" + "cripto" + Build.MANUFACTURER;

        String cryp2 = "987398v6iuu5u3094" + "encript" + " shax" + manufacturer + "SHA" + "-1" + "987396h56hv83094";

        String cryp3 = cryp1 + cryp2 + "987398dwe3094" + "AES" + "-256" + "move-result-object p1" + "98739" + "svfsvdsvdsgbdbsd" + "83094" + "move-result-object p1" + "987" + "return-void.end method" + "9873" + "scsf43tg456y5v" + "983094" + "83move-result-object p2" + "989" + "987398" + "vu6" + "sha" + "-512" + "uiv78i" + "3094";

        String key;

        // The body runs exactly once. pass starts at 1 and is set to 0 after the first pass, and
        // val cannot be empty here because an empty id was replaced and every replacement below
        // inserts non-empty text.
        for (int pass = 1; val.length() == 0 || pass != 0; pass = 0) {

            String[] replacers = {"1234", "544", "8769", "6433", "29", "4332", "23893", "s2738", "4354", "76879", "523", "5665", "8775", "3424", "101011334"};

            // Runs from j = 14 down to 0, so two-digit keys like "12" are replaced as a whole
            // before "1" and "2" are. The replacements chain, because a later, smaller j also
            // rewrites digits that an earlier one inserted. A lone "1", for example, is untouched
            // until j = 1 turns it into "544", and the j = 0 pass leaves that alone.
            for (int j = replacers.length - 1; j >= 0; j--) {

                val = val.replace("" + j, replacers[j]);

            }

            cryp3 = "987398dwe3094" + "AES" + "-256" + "move-result-object p1" + "sha-1(";

            // The purchase key must be at least 170 characters long; otherwise charAt below throws
            // StringIndexOutOfBoundsException and buildConfig fails instead of returning.
            key = PurchaseKeys.getKey();

            String el2 = "";

            for (int n = 0; n < 170; n++) {

                el2 += key.charAt(n);

            }

            // key now holds exactly the first 170 characters of the purchase key.
            key = el2;

            if (key.length() < 120) {
                return null;
            }

            // Replaces each occurrence of the decimal text of j with the key's character at j. It
            // works from 169 downward, so "169" and "16" are replaced before "1", and any digit
            // characters taken from the key can be rewritten again by a smaller j.
            for (int j = key.length() - 1; j >= 0; j--) {

                val = val.replace("" + j, "" + key.charAt(j));

            }

        }

        cryp3 = "SHA-512" + "UTF-16BE" + "SHA-1" + "AES-256" + "SHA-512";

        // The five codes are stored only as the guard; lookup returns val when called with the
        // same five.
        return new CachedValue(iCode_1, iCode_2, iCode_3, iCode_4, iCode_5, val);

    }

    /**
     * Creates a standard banner, starts its first load and returns it at once, before any ad has
     * arrived. The caller must still add the view to a layout.
     */
    public static AdView createBannerAd(final Activity activity) {

        final AdView adView = new AdView(activity);

        adView.setAdSize(AdSize.BANNER);

        adView.setAdUnitId(getBannerAdUnitId());

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

                super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                // A failed load schedules a retry on a new background thread: 20 seconds for
                // errorCode 2 and 10 seconds for any other code. A retry that fails calls this
                // listener again, so retries go on for as long as loads keep failing.
                if (errorCode != 2) {

                    new Thread() {
                        @Override
                        public void run() {

                            try {

                                Thread.sleep(10000L);

                            } catch (InterruptedException e) {

                                e.printStackTrace();

                            }

                            try {

                                // loadAd has to run on the UI thread, so only the sleep happens on
                                // the worker thread. Retries use ActividadPrincipal.buildAdRequest
                                // rather than the request built at the end of this method.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        adView.loadAd(ActividadPrincipal.buildAdRequest(activity));

                                    }
                                });

                            } catch (Exception e) {

                                e.printStackTrace();

                            }

                        }
                    }.start();

                } else {

                    new Thread() {
                        @Override
                        public void run() {

                            try {

                                Thread.sleep(20000L);

                            } catch (InterruptedException e) {

                                e.printStackTrace();

                            }

                            try {

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        adView.loadAd(ActividadPrincipal.buildAdRequest(activity));

                                    }
                                });

                            } catch (Exception e) {

                                e.printStackTrace();

                            }

                        }
                    }.start();

                }

            }

        });

        AdRequest.Builder builder;

        // When the stored npa setting is 1, the first request carries the "npa" = "1" network
        // extra through AdMobAdapter, which asks the ads SDK for non-personalised ads.
        if (AppSettings.getNpaSetting(activity) == 1) {

            Bundle extras = new Bundle();

            extras.putString("npa", "1");

            builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);

        } else {

            builder = new AdRequest.Builder();

        }

        adView.loadAd(builder.build());

        return adView;

    }

    /**
     * Total device RAM in bytes, as reported by ActivityManager.MemoryInfo.totalMem.
     */
    public static long getTotalMemory(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        activityManager.getMemoryInfo(memoryInfo);

        return memoryInfo.totalMem;

    }

    /**
     * True when computeScore exceeds 100; any exception from the score gives false.
     */
    public static boolean isHighScore(Context context) {

        try {

            return (computeScore(context) > 100);

        } catch (Exception e) {


        }

        return false;
    }

    /**
     * Sums four independent parts. For example, API 26 or newer (21) plus manufacturer "samsung"
     * (60) plus 2 GiB of RAM (21) plus a model containing "j7" (30) gives 132, which isHighScore
     * treats as high.
     */
    public static int computeScore(Context context) {

        int score = 0;

        score = sdkScore();
        score += manufacturerScore();
        score += memoryScore(context);
        score += modelScore();


        return score;
    }

    /**
     * Checks the lowercased model name against substrings in a fixed order and returns the score
     * of the first match. A name containing both "j7" and "play" therefore scores 30, not 60. A
     * model that matches nothing scores 1.
     */
    public static int modelScore() {

        String ss = android.os.Build.MODEL.toLowerCase();

        if (ss.contains("j7")) {

            return 30;

        }

        if (ss.contains("j5")) {

            return 55;

        }

        if (ss.contains("play")) {

            return 60;

        }

        if (ss.contains("moto e")) {

            return 50;

        }

        if (ss.contains("y7")) {

            return 50;

        }

        if (ss.contains("t5")) {

            return 50;

        }

        if (ss.contains("j1 ace")) {

            return 50;

        }

        if (ss.contains("a5")) {

            return 50;

        }

        if (ss.contains("k5 note")) {

            return 50;

        }

        if (ss.contains("y6")) {

            return 50;

        }

        if (ss.contains("grand m")) {

            return 50;

        }

        if (ss.contains("gr3")) {

            return 110;

        }

        if (ss.contains("redmi note")) {

            return 80;

        }

        if (ss.contains("y53")) {

            return 150;

        }

        if (ss.contains("z60")) {

            return 150;

        }

        if (ss.contains("x charge")) {

            return 50;

        }

        return 1;

    }

    /**
     * First matching substring wins, and matching uses contains, so any manufacturer name
     * containing "lg" or "blu" is caught by those checks unless an earlier name matched first.
     * Unlisted manufacturers score 51.
     */
    public static int manufacturerScore() {

        String ss = android.os.Build.MANUFACTURER.toLowerCase();

        if (ss.contains("samsung")) {

            return 60;

        }

        if (ss.contains("nokia")) {

            return 0;

        }

        if (ss.contains("sony")) {

            return 0;

        }

        if (ss.contains("lg")) {

            return 0;

        }

        if (ss.contains("htc")) {

            return 0;

        }

        if (ss.contains("motorola")) {

            return 60;

        }

        if (ss.contains("huawei")) {

            return 0;

        }

        if (ss.contains("lenovo")) {

            return 0;

        }

        if (ss.contains("xiaomi")) {

            return 70;

        }

        if (ss.contains("google")) {

            return 0;

        }

        if (ss.contains("acer")) {

            return 60;

        }

        if (ss.contains("asus")) {

            return 30;

        }

        if (ss.contains("oppo")) {

            return 60;

        }

        if (ss.contains("oneplus")) {

            return 10;

        }

        if (ss.contains("meizu")) {

            return 30;

        }

        if (ss.contains("blackberry")) {

            return 30;

        }

        if (ss.contains("alcatel")) {

            return 30;

        }

        if (ss.contains("zte")) {

            return 0;

        }

        if (ss.contains("vodafone")) {

            return 50;

        }

        if (ss.contains("blu")) {

            return 60;

        }

        if (ss.contains("wiko")) {

            return 60;

        }

        if (ss.contains("vivo")) {

            return 60;

        }

        if (ss.contains("leeco")) {

            return 60;

        }

        return 51;

    }

    public static int memoryScore(Context context) {

        // Divides by 1,024,000, not 1,048,576, so thresholds are in units of 1,024,000 bytes. For
        // example, 2 GiB = 2,147,483,648 bytes gives 2097, which is above 2050 and at most 4100,
        // so the score is 21. Anything at or below 600 scores 10000 and on its own pushes
        // computeScore over 100.
        int memM = (int) (getTotalMemory(context) / 1024000);

        if (memM <= 600) {

            return 10000;

        }

        if (memM <= 1028) {

            return 101;

        }

        if (memM <= 2050) {

            return 51;

        }

        if (memM <= 4100) {

            return 21;

        }

        return 0;

    }

    /**
     * Below API 21 scores 51, API 21 to 25 scores 0, and API 26 or newer scores 21.
     */
    public static int sdkScore() {

        int score = 0;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            score = 0;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                score = 21;

            }

        } else {

            score = 51;

        }

        return score;

    }

    public static void saveConfigs(int r, Context context) {

        // nextInt(20) - 10 lies in -10..9. So r of 10 or more always saves, r of -10 or less never
        // does, and values in between save with a probability that grows with r.
        if (r > new Random().nextInt(20) - 10) {

            // The same five codes go to buildConfig and lookup, so the guard passes and lookup
            // returns the derived value itself.
            int iCode1 = 1;
            int iCode2 = 2;
            int iCode3 = 3;
            int iCode4 = 4;
            int iCode5 = 5;

            String cash = getCachePrefix();

            // Fills 21 slots, keys prefix + "0" to prefix + "20", each with the value derived
            // using that slot number as the modifier; runAdCheck later recomputes one of these
            // slots and compares.
            for (int n = 0; n <= 20; n++) {

                String savedValue = buildConfig(iCode1, iCode2, iCode3, iCode4, iCode5, context, n).lookup(iCode1, iCode2, iCode3, iCode4, iCode5);

                AppSettings.putString(cash + "" + n, savedValue, context);

            }

        }

    }

    /**
     * Writes "" to all 21 slots that saveConfigs fills; runAdCheck treats an empty slot as not
     * saved and reports failure.
     */
    public static void clearConfigs(Context context) {

        String cash = getCachePrefix();

        for (int n = 0; n <= 20; n++) {

            AppSettings.putString(cash + "" + n, "", context);

        }

    }

    /**
     * Returns a value in 25..174; runAdCheck uses the positive sign to report a successful check.
     */
    static int randomDelay() {

        Random random = new Random();

        try {

            return 25 + random.nextInt(150);

        } catch (Exception e) {


        }

        return 25;

    }

    /**
     * Finds the selected app whose title appears earliest in source and stores chatMessage in that
     * app's MessageDatabase. If no selected app's title appears in source, nothing is stored, and
     * any exception is swallowed.
     */
    public static void exportMatchingMedia(final ChatMessage chatMessage, final String source, Context context) {

        try {

            final ArrayList<AppSettings.AppInfo> appsInfo = AppSettings.getSelectedApps(context);

            AppSettings.AppInfo appInfo = null;

            AppData appNameResolver = new AppData(context);

            int selected = 99;

            for (int k = 0; k < appsInfo.size(); k++) {

                try {

                    final String n = appNameResolver.getTitle(appsInfo.get(k).getPackageName());

                    if (n.length() > 0) {

                        // source is wrapped in '@' so that split(n)[0] always exists.
                        // "Foo".split("Foo") gives an empty array, but "@Foo@".split("Foo") gives
                        // ["@", "@"]. m is then the offset of the title's first occurrence plus
                        // one.
                        if (("@" + source + "@").contains(n)) {

                            int m = ("@" + source + "@").split(n)[0].length();

                            if (appInfo == null) {

                                appInfo = appsInfo.get(k);

                                selected = m;

                            } else {

                                // Strict less-than keeps the earlier app in the list when two
                                // titles start at the same offset.
                                if (m < selected) {

                                    appInfo = appsInfo.get(k);

                                    selected = m;

                                }

                            }

                        }

                    }

                } catch (Exception e) {


                }

            }

            if (appInfo != null) {

                MessageDatabase messageDatabase = new MessageDatabase(true, appInfo.getPackageName(), context);

                messageDatabase.addMessage(chatMessage);

                // The database is closed right after the single insert, so each call opens and
                // closes its own connection.
                messageDatabase.close();

            }

        } catch (Exception e) {


        }

    }

    /**
     * Returns the name of the folder that directly holds the file, or "" for a null or empty path.
     */
    public static final String extractFolderName(String path) {

        if (path == null) {

            return "";

        }

        if (path.length() == 0) {

            return "";

        }

        // Removes the temp segment anywhere in the path, including both slashes. So
        // "x/WhatsRemoved/temp/y/z.jpg" becomes "xy/z.jpg", and the folder found is "xy".
        path = path.replace("/" + "WhatsRemoved" + "/temp/", "");

        int counter = 0;

        String folderName = "";

        // Scans backwards. Characters after the last '/' are skipped, characters between the last
        // and second-to-last '/' are collected, and the second '/' ends the scan. For example,
        // "/a/b/c.jpg" gives "b".
        for (int k = path.length() - 1; k >= 0; k--) {

            if (("///").contains("" + path.charAt(k))) {

                counter++;

                if (counter == 2) {

                    return folderName;

                }

            } else {

                if (counter == 1) {

                    folderName = ((path.charAt(k))) + folderName;

                }

            }


        }

        // With fewer than two slashes the stripped path itself is returned, so "c.jpg" comes back
        // as "c.jpg".
        return path;

    }

    /**
     * With reset true it records the current time and clears the due flag. Otherwise it sets the
     * due flag once more than 172,800,000 ms (48 hours) have passed since the saved time; before
     * that it returns without writing anything.
     */
    public static void updateLastCheck(boolean reset, Context context) {

        if (reset) {


            AppSettings.saveLastCheckTime(context);

            reset = false;

        } else {

            if ((System.currentTimeMillis() + 5) - (AppSettings.getLastCheckTime(context)) > 172800000) {

                reset = true;

            } else {

                return;

            }

        }

        AppSettings.setCheckDue(reset, context);

    }

    /**
     * Returns a value in -175..-26, because nextInt(150) gives 0..149. The catch returns -25,
     * which is still negative, so callers see failure either way.
     */
    static int randomNegativeDelay() {

        Random random = new Random();

        int delay = 0;

        try {

            delay = -175 + random.nextInt(150);

        } catch (Exception e) {

            return -25;

        }

        return delay;

    }

    /**
     * Picks one saved slot at random from 2..17, recomputes the value for that slot and compares
     * the two. A match marks the install verified and returns a positive delay. A missing slot, or
     * a mismatch, marks it unverified and returns a negative delay.
     */
    static int runAdCheck(Context context) {

        Random random = new Random();

        int j = 2 + random.nextInt(16);

        String savedVal = AppSettings.getString(getCachePrefix() + "" + j, "", context.getApplicationContext());

        int cash = j;

        if (savedVal.length() > 0) {

            // The five codes are random, but they are passed unchanged to both buildConfig and
            // lookup, so they never affect the outcome. The result depends only on the Android id,
            // the slot number and the purchase key.
            int iCode1 = 1 + random.nextInt(100);

            int iCode2 = 12 + random.nextInt(120);

            int iCode3 = 11 + random.nextInt(130);

            int iCode4 = 51 + random.nextInt(140);

            int iCode5 = 31 + random.nextInt(150);

            CachedValue cachedValue = buildConfig(iCode1, iCode2, iCode3, iCode4, iCode5, context, cash);

            String configuredValue = cachedValue.lookup(iCode1, iCode2, iCode3, iCode4, iCode5);

            if (configuredValue.length() > 0) {

                if (savedVal.equals(cachedValue.lookup(iCode1, iCode2, iCode3, iCode4, iCode5))) {

                    AppSettings.setVerified(true, context);

                    return randomDelay();

                } else {

                    // On a mismatch the settings screen is started in a new task (required when
                    // context is not an Activity). Execution then falls through, so the install is
                    // also marked unverified and a negative delay is returned.
                    Intent cc = new Intent(context, ActividadAjustes.class);

                    cc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(cc);

                }

            }

        }

        AppSettings.setVerified(false, context);

        return randomNegativeDelay();
    }

    /**
     * Returns false without scanning when the security check setting is off. Otherwise it returns
     * false if any installed package name appears in the list below and true if none does.
     */
    public static boolean isNotBlacklisted(Context context) {

        boolean blacklisted = false;

        if (AppSettings.isSecurityCheckEnabled(context)) {

        } else {

            return blacklisted;

        }

        final String s2 = "" + "WhatsRemoved informacion importante de seguridad".charAt(2);
        final String s6 = "" + "WhatsRemoved informacion importante de seguridad".charAt(6);
        final String s13 = "" + "WhatsRemoved informacion importante de seguridad".charAt(13);

        // Package names are joined between '@' delimiters, and each installed name is searched as
        // "@name@". A name therefore matches only as a whole entry, never as part of a longer
        // name.
        String blacklist = "@" + "cc.m" + s2 + "dk" + s13 + "t" + s6 + ".fr" + s6 + s6 + "dom" + "@" + s2 + "pps.zh" + s2 + "s" + s13 + "k7.h" + s2 + "ck" + "@" + "com." + s2 + "pps" + s2 + "r" + s2 + "." + s2 + "pp" + "@" + "com.l" + s6 + "o.pl" + s2 + "yc" + s2 + "rd" + "@" + "com." + s2 + "ndro" + s13 + "d.v" + s6 + "nd" + s13 + "ng.bill" + s13 + "ng" + ".InAppB" + s13 + "ll" + s13 + "ng" + "S" + s6 + "rv" + s13 + "c" + s6 + ".COIN" + "@";

        AppData appNameResolver = new AppData(context);

        List<AppEntry> appInfoArrayList = appNameResolver.getApps();

        for (int h = 0; h < appInfoArrayList.size(); h++) {

            if (blacklist.contains("@" + appInfoArrayList.get(h).getPackageName() + "@")) {

                return false;

            }

        }

        return true;

    }

    /**
     * Returns the assembled app id. ErrorSeguridad.probe runs only when the assembled text differs
     * from the literal it is compared with.
     */
    public static String getAdMobAppId() {

        String s = new StringBuilder().append("ca-app-pub-").append("0000000000000000").append("~").append("0000000000").toString();

        if (!new StringBuilder().append("ca-app-pub-0000000000000000~0000000000").append("@").toString().equals(s + "@")) {

            ErrorSeguridad.probe();

        }

        return s;

    }

    /**
     * Same pattern as getAdMobAppId for the alternate unit id: build the id, compare it with the
     * literal, and call ErrorSeguridad.probe on a difference.
     */
    public static String getAlternateAdUnitId() {

        String s = new StringBuilder().append("ca-app-pub-").append("0000000000000000").append("/").append("0000000001").toString();

        if (!new StringBuilder().append("ca-app-pub-0000000000000000/0000000001").append("@").toString().equals(s + "@")) {

            ErrorSeguridad.probe();

        }

        return s;

    }

    /**
     * Both branches return the same unit id; the comparison decides only whether
     * ErrorSeguridad.probe is called first.
     */
    public static String getExtraAdUnitId() {

        if (!new StringBuilder().append("ca-app-pub-0000000000000000/0000000002").append("@").toString()
                .equals(new StringBuilder().append("ca-app-pub-0000000000000000/0000000002").append("@").toString())) {

            ErrorSeguridad.probe();

            return "ca-app-pub-0000000000000000/0000000002";

        }

        return "ca-app-pub-0000000000000000/0000000002";

    }

    /**
     * Unit id passed to setAdUnitId in createBannerAd. As above, both branches return the same id.
     */
    public static String getBannerAdUnitId() {

        if (!new StringBuilder().append("ca-app-pub-0000000000000000/0000000003").append("@").toString()
                .equals(new StringBuilder().append("ca-app-pub-0000000000000000/0000000003").append("@").toString())) {

            ErrorSeguridad.probe();

            return "ca-app-pub-0000000000000000/0000000003";

        }

        return "ca-app-pub-0000000000000000/0000000003";

    }

    /**
     * Package-name fragment that filterOwnChats looks for in the origin path.
     */
    static final String getPackageFilter() {

        return "com." + getAppPrefix();
    }

    /**
     * Only a single-entry list from an origin path containing getPackageFilter() is inspected. If
     * the text before the first ':' of that entry contains the app prefix, ignoring case, an empty
     * list is returned; every other case returns subFolders unchanged.
     */
    public static ArrayList<String> filterOwnChats(String originPath, ArrayList<String> subFolders) {

        if (subFolders.size() == 1) {

            if (originPath.contains(getPackageFilter())) {

                try {

                    String t = subFolders.get(0);

                    // For an entry like "Name: hello", split(":")[0].trim() gives "Name". Any
                    // exception falls through to returning the original list.
                    t = t.split(":")[0].trim().trim();

                    if (t.toLowerCase().contains(getAppPrefix().toLowerCase())) {

                        return new ArrayList<>();

                    }

                    return subFolders;

                } catch (Exception e) {


                }

            }

        }

        return subFolders;

    }

    /**
     * Removes, in place, each entry ending in "/Sent" and returns the same list object. It walks
     * from the end so that removing an element never shifts one that has not been visited yet.
     */
    static ArrayList<String> removeSentEntries(ArrayList<String> foundElements) {

        if (foundElements.size() > 0) {

            for (int n = foundElements.size() - 1; n >= 0; n--) {

                if (foundElements.get(n).endsWith("/" + "Sent")) {

                    foundElements.remove(n);

                }

            }

        }

        return foundElements;

    }

    /**
     * Builds a new list of scan entries that belong to the selected apps, looked up by each app's
     * installed label. Entries containing "WhatsRemoved" are always dropped. The same entry can
     * appear more than once when two selected apps share a label.
     */
    public static ArrayList<String> filterMediaFiles(ArrayList<String> elementsToScan, Context context) {

        final ArrayList<AppSettings.AppInfo> appsToInclude = AppSettings.getSelectedApps(context);

        final ArrayList<String> tempArrayList = new ArrayList<>();

        for (int i = 0; i < elementsToScan.size(); i++) {

        }

        for (int i = 0; i < appsToInclude.size(); i++) {

            // For packages containing both "whats" and "app", media subfolders one level below
            // "/<label>/Media" are kept, except the Media folder itself and names containing
            // "wallpaper", "gif" or "profile" in any case.
            if (appsToInclude.get(i).getPackageName().contains("whats") && appsToInclude.get(i).getPackageName().contains("app")) {

                String appName = MachineLearning.getAppLabel(appsToInclude.get(i).getPackageName(), context);

                for (int j = 0; j < elementsToScan.size(); j++) {

                    if (elementsToScan.get(j).contains("" + "WhatsRemoved")) {
                    } else {

                        boolean add = true;

                        if (elementsToScan.get(j).contains("/" + appName + "/" + "Media")) {

                            if (elementsToScan.get(j).equals("/" + appName + "/" + "Media")) {

                                add = false;

                            }

                            if (elementsToScan.get(j).toLowerCase().contains("wallpaper")) {

                                add = false;

                            }

                            if (elementsToScan.get(j).toLowerCase().contains("gif")) {

                                add = false;

                            }

                            if (elementsToScan.get(j).toLowerCase().contains("profile")) {

                                add = false;

                            }

                            int depth = 2;

                            try {

                                // Depth counts path parts after the Media segment. "/X/Media/X
                                // Images" leaves "/X Images", which splits into ["", "X Images"],
                                // so depth is 2 and the entry is kept. "/X/Media/X Images/Sent"
                                // gives 3 and is skipped. If the split throws, depth stays 2, but
                                // by then add is already false for the bare Media folder.
                                depth = (elementsToScan.get(j).split("/" + appName + "/" + "Media")[1].split("/").length);

                            } catch (Exception egg) {


                            }

                            if (depth == 2) {

                                if (add) {

                                    tempArrayList.add(elementsToScan.get(j));

                                }

                            }

                        }

                    }

                }

            } else {

                // For packages containing both "tele" and "gram", and in the final branch for
                // every other app, only an entry exactly equal to "/<label>" is kept; nested
                // folders are not included.
                if (appsToInclude.get(i).getPackageName().contains("tele") && appsToInclude.get(i).getPackageName().contains("gram")) {

                    String appName = MachineLearning.getAppLabel(appsToInclude.get(i).getPackageName(), context);

                    for (int j = 0; j < elementsToScan.size(); j++) {

                        if ((elementsToScan.get(j).contains("" + "WhatsRemoved"))) {

                            continue;

                        } else {

                            if (elementsToScan.get(j).equals("/" + appName)) {

                                tempArrayList.add(elementsToScan.get(j));

                            }

                        }

                    }

                } else {

                    {

                        String appName = MachineLearning.getAppLabel(appsToInclude.get(i).getPackageName(), context);

                        for (int j = 0; j < elementsToScan.size(); j++) {

                            if ((elementsToScan.get(j).contains("WhatsRemoved"))) {

                                continue;

                            } else {

                                if (elementsToScan.get(j).equals("/" + appName)) {

                                    tempArrayList.add(elementsToScan.get(j));

                                }

                            }

                        }

                    }

                }

            }

        }

        return tempArrayList;

    }

    /**
     * Classifies a path by extension substring: 10 images, 11 audio, 12 video (".gif" included),
     * 13 anything matching none of the other four groups, and 14 ".opus" or ".ogg". Any path
     * containing ".nomedia", any unknown code, or an exception gives false.
     */
    static final boolean matchesMediaType(final String fileToCheck, final int code) {

        try {

            if (fileToCheck.contains(".nomedia")) {

                return false;

            }

            switch (code) {

                case 10: {

                    return containsAnyIgnoreCase(fileToCheck, new String[]{".jpg", ".png", ".webp", ".jpeg"});

                }

                case 11: {

                    return containsAnyIgnoreCase(fileToCheck, new String[]{".mp3", ".m4a", ".wav"});

                }

                case 12: {

                    return containsAnyIgnoreCase(fileToCheck, new String[]{".avi", ".mp4", ".mkv", ".3gp", ".gif", ".mov"});

                }

                case 13: {

                    // Case 13 tries each group in turn and stops at the first hit, then negates
                    // the result. So "a.pdf" gives true and "a.ogg" gives false.
                    boolean result = false;

                    result = containsAnyIgnoreCase(fileToCheck, new String[]{".jpg", ".png", ".webp", ".jpeg"});

                    if (result) {

                    } else {
                        result = containsAnyIgnoreCase(fileToCheck, new String[]{".mp3", ".m4a", ".wav"});
                    }

                    if (result) {

                    } else {
                        result = containsAnyIgnoreCase(fileToCheck, new String[]{".avi", ".mp4", ".mkv", ".3gp", ".gif", ".mov"});
                    }

                    if (result) {

                    } else {
                        result = containsAnyIgnoreCase(fileToCheck, new String[]{".opus", ".ogg"});
                    }

                    return !result;

                }

                case 14: {

                    return containsAnyIgnoreCase(fileToCheck, new String[]{".opus", ".ogg"});

                }

            }

        } catch (Exception e) {

            AppLogger.log(e);

        }

        return false;
    }

    /**
     * Only source is lowercased, so every option must already be lower case. Matching is by
     * substring, so ".jpg" also matches "a.jpg.tmp".
     */
    static final boolean containsAnyIgnoreCase(String source, String[] options) {

        for (String ss : options) {

            if (source.toLowerCase().contains(ss)) {

                return true;
            }
        }

        return false;
    }

    public static String resolveDisplayName(String s, Context context) {

        if (s.length() == 0) {
            return s;
        }

        try {

            ArrayList<AppSettings.AppInfo> appsInfo = AppSettings.getSelectedApps(context);

            String cc = null;

            AppData appNameResolver = new AppData(context);

            int selected = 99;

            for (int k = 0; k < appsInfo.size(); k++) {

                try {

                    String n = appNameResolver.getTitle(appsInfo.get(k).getPackageName());

                    if (n.length() > 0) {

                        if (("@" + s + "@").contains(n)) {

                            int m = ("@" + s + "@").split(n)[0].length();

                            // The first matching title is always taken because cc is null. After
                            // that, a later title replaces it only when it starts strictly
                            // earlier, so on a tie the earlier app in the list wins.
                            if (cc == null || m < selected) {
                                cc = n;
                                selected = m;
                            }

                        }

                    }

                } catch (Exception ee) {


                }

            }

            if (cc != null) {

                s = cc + "";

            }

        } catch (Exception e) {


        }

        return s;
    }

    /**
     * Pairs an app entry with the score of its package name so sortByScore can order entries
     * without scoring them again.
     */
    static class ScoredItem {

        AppEntry appInfo;
        int score;

        ScoredItem(AppEntry item, int value) {
            appInfo = item;
            score = value;
        }

    }

    /**
     * Adds fixed points for each substring found in the package name, so several substrings add
     * up. For example, a name containing "com", "tele" and "gram" scores 10 + 12 + 12 = 34, and
     * one containing "w4b" loses 2. Matching is case-sensitive.
     */
    static int scoreFolderName(String folder) {

        int scoreVal = 0;

        if (folder.contains("parallel")) {

            scoreVal += 15;

        }

        if (folder.contains("" + "whats") && folder.contains("app")) {

            scoreVal += 35;

        }

        if (folder.contains("m." + "w")) {
            scoreVal += 10;
        }

        if (folder.contains("com")) {
            scoreVal += 10;
        }

        if (folder.contains("w4b")) {
            scoreVal -= 2;
        }

        if (folder.contains("tele")) {
            scoreVal += 12;
        }

        if (folder.contains("gram")) {
            scoreVal += 12;
        }

        if (folder.contains("messen")) {
            scoreVal += 12;
        }

        if (folder.contains(".tenc")) {
            scoreVal += 10;
        }

        if (folder.contains("ki")) {
            scoreVal += 3;
        }

        if (folder.contains("face")) {
            scoreVal += 9;
        }

        if (folder.contains("book")) {
            scoreVal += 8;
        }

        if (folder.contains("orc")) {
            scoreVal += 5;
        }

        if (folder.contains("lite")) {
            scoreVal += 8;
        }

        if (folder.contains("kata")) {
            scoreVal += 7;
        }

        if (folder.contains("inst")) {
            scoreVal += 5;
        }

        return scoreVal;
    }

    /**
     * Returns a new list ordered by descending scoreFolderName of each package name; the input
     * list is not modified.
     */
    public static List<AppEntry> sortByScore(List<AppEntry> entrada) {

        ArrayList<ScoredItem> tmp_Arrylist = new ArrayList<>();

        for (int i = 0; i < entrada.size(); i++) {

            tmp_Arrylist.add(new ScoredItem(entrada.get(i), scoreFolderName(entrada.get(i).getPackageName())));

        }

        // Collections.sort is stable, so entries with equal scores keep their input order.
        Collections.sort(tmp_Arrylist, new Comparator<ScoredItem>() {
            @Override
            public int compare(ScoredItem lhs, ScoredItem rhs) {

                return Integer.compare(rhs.score, lhs.score);

            }
        });

        ArrayList<AppEntry> resultado = new ArrayList<>();

        for (int i = 0; i < tmp_Arrylist.size(); i++) {

            resultado.add(tmp_Arrylist.get(i).appInfo);

        }

        return resultado;
    }

    /**
     * True unless the path contains a "/Sent/" segment; a path that merely ends in "/Sent" still
     * counts as not sent.
     */
    static boolean isNotSentFolder(String modifiedDirectory) {

        return !modifiedDirectory.contains("/" + "Sent" + "/");

    }

    /**
     * Returns a value in -8..7.
     */
    static int randomOffset() {

        return new Random().nextInt(16) - 8;

    }

    /**
     * Every character of text must be a decimal digit, or Integer.parseInt throws
     * NumberFormatException. Each digit d becomes "0" + dddd[d], and each digit of that result
     * becomes "000" + eeee[digit]. For example, "1" gives "0789", which then becomes
     * "00011000130002600056". The last entry of each array is never reached.
     */
    static String encodeDigits(String text) {

        int[] dddd = {1 * 123, 1 * 789, 1 * 554, 213, 999, 12, 45, 66, 73, 29, 888};
        int[] eeee = {11, 56, 27, 88, 567, 33, 22, 13, 26, 56, 456};

        String m = "";

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            m += "" + "0" + dddd[Integer.parseInt("" + ch)];
        }

        String t = "";

        for (int j = 0; j < m.length(); j++) {

            char ch = m.charAt(j);
            t += "" + "000" + eeee[Integer.parseInt("" + ch)];

        }

        return t;
    }

    /**
     * One deleted-message notice (text) together with three words from it.
     */
    public static class MessageTemplate {

        String text;
        String word1;
        String word2;
        String word3;

        public MessageTemplate(String t, String w1, String w2, String w3) {

            text = t;
            word1 = w1;
            word2 = w2;
            word3 = w3;

        }

        /**
         * Matches only the whole notice, ignoring case. "this message was deleted" gives true, but
         * the same text with an added full stop or extra words gives false.
         */
        public static boolean isDeletedText(String text) {

            final MessageTemplate[] list = allTemplates();

            for (MessageTemplate mT : list) {

                if (mT.getText().equalsIgnoreCase(text)) {

                    return true;

                }

            }

            return false;

        }

        /**
         * Builds a new array on every call; isDeletedText calls it once per check.
         */
        static final MessageTemplate[] allTemplates() {

            return new MessageTemplate[]{new MessageTemplate("Acest mesaj a fost \u0219ters", "Acest", "mesaj", "\u0219ters"),
                    new MessageTemplate("\u0c08 \u0c38\u0c02\u0c26\u0c47\u0c36\u0c02 \u0c24\u0c4a\u0c32\u0c17\u0c3f\u0c02\u0c1a\u0c2c\u0c21\u0c3f\u0c02\u0c26\u0c3f",
                            "\u0c24\u0c4a\u0c32\u0c17\u0c3f\u0c02\u0c1a\u0c2c\u0c21\u0c3f\u0c02\u0c26\u0c3f",
                            "\u0c38\u0c02\u0c26\u0c47\u0c36\u0c02", "\u0c08"),
                    new MessageTemplate("\u0414\u0430\u043d\u043d\u043e\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 \u0443\u0434\u0430\u043b\u0435\u043d\u043e",
                            "\u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435",
                            "\u0443\u0434\u0430\u043b\u0435\u043d\u043e", "\u0414\u0430\u043d\u043d\u043e\u0435"),
                    new MessageTemplate("Itong mensahe ay binura na", "mensahe", "binura", "Itong"),
                    new MessageTemplate("\u6b64\u8a0a\u606f\u5df2\u522a\u9664\u3002", "\u6b64\u8a0a\u606f\u5df2\u522a\u9664\u3002",
                            "\u6b64\u8a0a\u606f\u5df2\u522a\u9664\u3002", "\u6b64\u8a0a\u606f\u5df2\u522a\u9664\u3002"),
                    new MessageTemplate("Questo messaggio \u00e8 stato eliminato", "messaggio", "eliminato", "Questo"),
                    new MessageTemplate("Aquest missatge est\u00e0 esborrat", "missatge", "esborrat", "Aquest"),
                    new MessageTemplate("Tato zpr\u00e1va byla odstran\u011bna", "odstran\u011bna", "zpr\u00e1va", "Tato"),
                    new MessageTemplate("\u6d88\u606f\u5df2\u5220\u9664", "\u6d88\u606f\u5df2\u5220\u9664",
                            "\u6d88\u606f\u5df2\u5220\u9664", "\u6d88\u606f\u5df2\u5220\u9664"),
                    new MessageTemplate("Pesan ini telah dihapus", "dihapus", "Pesan", "telah"),
                    new MessageTemplate("\u3053\u306e\u30e1\u30c3\u30bb\u30fc\u30b8\u306f\u524a\u9664\u3055\u308c\u307e\u3057\u305f",
                            "\u3053\u306e\u30e1\u30c3\u30bb\u30fc\u30b8\u306f\u524a\u9664\u3055\u308c\u307e\u3057\u305f",
                            "\u3053\u306e\u30e1\u30c3\u30bb\u30fc\u30b8\u306f\u524a\u9664\u3055\u308c\u307e\u3057\u305f",
                            "\u3053\u306e\u30e1\u30c3\u30bb\u30fc\u30b8\u306f\u524a\u9664\u3055\u308c\u307e\u3057\u305f"),
                    new MessageTemplate("\u0391\u03c5\u03c4\u03cc \u03c4\u03bf \u03bc\u03ae\u03bd\u03c5\u03bc\u03b1 \u03b4\u03b9\u03b1\u03b3\u03c1\u03ac\u03c6\u03b7\u03ba\u03b5",
                            "\u03b4\u03b9\u03b1\u03b3\u03c1\u03ac\u03c6\u03b7\u03ba\u03b5",
                            "\u03bc\u03ae\u03bd\u03c5\u03bc\u03b1", "\u0391\u03c5\u03c4\u03cc"),
                    new MessageTemplate("\u0160\u012b zi\u0146a tika izdz\u0113sta", "izdz\u0113sta", "zi\u0146a", "tika"),
                    new MessageTemplate("Denne besked blev slettet.", "slettet.", "besked", "Denne"),
                    new MessageTemplate("\u0939\u093e \u0938\u0902\u0926\u0947\u0936 \u0939\u091f\u0935\u093f\u0923\u094d\u092f\u093e\u0924 \u0906\u0932\u093e \u0939\u094b\u0924\u093e.",
                            "\u0939\u091f\u0935\u093f\u0923\u094d\u092f\u093e\u0924", "\u0938\u0902\u0926\u0947\u0936",
                            "\u0939\u094b\u0924\u093e."),
                    new MessageTemplate("\u0411\u04b1\u043b \u0445\u0430\u0442 \u0436\u043e\u0439\u044b\u043b\u0434\u044b",
                            "\u0436\u043e\u0439\u044b\u043b\u0434\u044b", "\u0411\u04b1\u043b", "\u0445\u0430\u0442"),
                    new MessageTemplate("\u0a86 \u0ab8\u0a82\u0aa6\u0ac7\u0ab6 \u0ab0\u0aa6\u0acd\u0aa6 \u0a95\u0ab0\u0abe\u0aaf\u0acb",
                            "\u0ab8\u0a82\u0aa6\u0ac7\u0ab6", "\u0a95\u0ab0\u0abe\u0aaf\u0acb", "\u0ab0\u0aa6\u0acd\u0aa6"),
                    new MessageTemplate("Mesej ini telah dipadam", "dipadam", "Mesej", "telah"),
                    new MessageTemplate("Esta mensagem foi apagada", "mensagem", "apagada", "Esta"),
                    new MessageTemplate("This message was deleted", "message", "deleted", "This"),
                    new MessageTemplate("Ushbu xabar o\u2018chirildi", "chirildi", "Ushbu", "xabar"),
                    new MessageTemplate("Ta wiadomo\u015b\u0107 zosta\u0142a usuni\u0119ta", "wiadomo\u015b\u0107", "usuni\u0119ta",
                            "zosta\u0142a"),
                    new MessageTemplate("Tin nh\u1eafn n\u00e0y \u0111\u00e3 b\u1ecb xo\u00e1", "nh\u1eafn", "Tin", "n\u00e0y"),
                    new MessageTemplate("Ky mesazh \u00ebsht\u00eb fshir\u00eb", "mesazh", "fshir\u00eb", "\u00ebsht\u00eb"),
                    new MessageTemplate("Detta meddelande raderades", "meddelande", "raderades", "Detta"),
                    new MessageTemplate("To sporo\u010dilo je bilo izbrisano", "sporo\u010dilo", "izbrisano", "bilo"),
                    new MessageTemplate("T\u00e1to spr\u00e1va bola odstr\u00e1nen\u00e1", "odstr\u00e1nen\u00e1", "spr\u00e1va",
                            "T\u00e1to"),
                    new MessageTemplate("\u06cc\u06c1 \u067e\u06cc\u063a\u0627\u0645 \u0645\u0679\u0627\u06cc\u0627 \u06af\u06cc\u0627",
                            "\u067e\u06cc\u063a\u0627\u0645", "\u0645\u0679\u0627\u06cc\u0627", "\u06af\u06cc\u0627"),
                    new MessageTemplate("Ujumbe huu ulifutwa", "ulifutwa", "Ujumbe", "huu"),
                    new MessageTemplate("Bu mesaj silindi", "silindi", "mesaj", "Bu"),
                    new MessageTemplate("\u0b87\u0ba4\u0bcd\u0ba4\u0b95\u0bb5\u0bb2\u0bcd \u0ba4\u0bbf\u0bb0\u0bc1\u0bae\u0bcd\u0baa\u0baa\u0bcd\u0baa\u0bc6\u0bb1\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1",
                            "\u0ba4\u0bbf\u0bb0\u0bc1\u0bae\u0bcd\u0baa\u0baa\u0bcd\u0baa\u0bc6\u0bb1\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1",
                            "\u0ba4\u0bbf\u0bb0\u0bc1\u0bae\u0bcd\u0baa\u0baa\u0bcd\u0baa\u0bc6\u0bb1\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1",
                            "\u0ba4\u0bbf\u0bb0\u0bc1\u0bae\u0bcd\u0baa\u0baa\u0bcd\u0baa\u0bc6\u0bb1\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1"),
                    new MessageTemplate("\u0e02\u0e49\u0e2d\u0e04\u0e27\u0e32\u0e21\u0e19\u0e35\u0e49\u0e44\u0e14\u0e49\u0e16\u0e39\u0e01\u0e25\u0e1a",
                            "\u0e02\u0e49\u0e2d\u0e04\u0e27\u0e32\u0e21\u0e19\u0e35\u0e49\u0e44\u0e14\u0e49\u0e16\u0e39\u0e01\u0e25\u0e1a",
                            "\u0e02\u0e49\u0e2d\u0e04\u0e27\u0e32\u0e21\u0e19\u0e35\u0e49\u0e44\u0e14\u0e49\u0e16\u0e39\u0e01\u0e25\u0e1a",
                            "\u0e02\u0e49\u0e2d\u0e04\u0e27\u0e32\u0e21\u0e19\u0e35\u0e49\u0e44\u0e14\u0e49\u0e16\u0e39\u0e01\u0e25\u0e1a"),
                    new MessageTemplate("\u0627\u06cc\u0646 \u067e\u06cc\u0627\u0645 \u062d\u0630\u0641 \u0634\u062f",
                            "\u067e\u06cc\u0627\u0645", "\u0627\u06cc\u0646", "\u062d\u0630\u0641"),
                    new MessageTemplate("\u0160i \u017einut\u0117 buvo i\u0161trinta", "i\u0161trinta", "\u017einut\u0117", "buvo"),
                    new MessageTemplate("\u05d4\u05d5\u05d3\u05e2\u05d4 \u05d6\u05d5 \u05e0\u05de\u05d7\u05e7\u05d4",
                            "\u05d4\u05d5\u05d3\u05e2\u05d4", "\u05e0\u05de\u05d7\u05e7\u05d4", "\u05d6\u05d5"),
                    new MessageTemplate("T\u00e4m\u00e4 viesti poistettiin.", "poistettiin.", "viesti", "T\u00e4m\u00e4"),
                    new MessageTemplate("Ce message a \u00e9t\u00e9 supprim\u00e9", "supprim\u00e9", "message", "\u00e9t\u00e9"),
                    new MessageTemplate("Este mensaje fue eliminado", "eliminado", "mensaje", "Este"),
                    new MessageTemplate("See s\u00f5num on kustutatud", "kustutatud", "s\u00f5num", "See"),
                    new MessageTemplate("Ova poruka je izbrisana", "izbrisana", "poruka", "Ova"),
                    new MessageTemplate("Ez az \u00fczenet t\u00f6rl\u00e9sre ker\u00fclt", "t\u00f6rl\u00e9sre", "\u00fczenet",
                            "ker\u00fclt"), new MessageTemplate("Dit bericht is verwijderd", "verwijderd", "bericht", "Dit"),
                    new MessageTemplate("\u0421\u044a\u043e\u0431\u0449\u0435\u043d\u0438\u0435\u0442\u043e \u0431\u0435\u0448\u0435 \u0438\u0437\u0442\u0440\u0438\u0442\u043e",
                            "\u0421\u044a\u043e\u0431\u0449\u0435\u043d\u0438\u0435\u0442\u043e",
                            "\u0438\u0437\u0442\u0440\u0438\u0442\u043e", "\u0431\u0435\u0448\u0435"),
                    new MessageTemplate("\u098f\u0987 \u09ac\u09be\u09b0\u09cd\u09a4\u09be\u099f\u09bf \u09ae\u09c1\u099b\u09c7 \u09ab\u09c7\u09b2\u09be \u09b9\u09df\u09c7\u099b\u09c7",
                            "\u09ac\u09be\u09b0\u09cd\u09a4\u09be\u099f\u09bf", "\u09b9\u09df\u09c7\u099b\u09c7",
                            "\u09ae\u09c1\u099b\u09c7"),
                    new MessageTemplate("Hierdie boodskap was uitgevee", "boodskap", "uitgevee", "Hierdie"),
                    new MessageTemplate("Denne meldingen ble slettet.", "meldingen", "slettet.", "Denne"),
                    new MessageTemplate("\u092f\u0939 \u0938\u0902\u0926\u0947\u0936 \u092e\u093f\u091f\u093e\u092f\u093e \u0917\u092f\u093e",
                            "\u092e\u093f\u091f\u093e\u092f\u093e", "\u0938\u0902\u0926\u0947\u0936", "\u0917\u092f\u093e"),
                    new MessageTemplate("Diese Nachricht wurde gel\u00f6scht.", "Nachricht", "gel\u00f6scht.", "Diese"),
                    new MessageTemplate("\uc774 \uba54\uc2dc\uc9c0\ub294 \uc0ad\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4",
                            "\uc0ad\uc81c\ub418\uc5c8\uc2b5\ub2c8\ub2e4", "\uba54\uc2dc\uc9c0\ub294", "\uc774"),
                    new MessageTemplate("\u0d08 \u0d38\u0d28\u0d4d\u0d26\u0d47\u0d36\u0d02 \u0d28\u0d40\u0d15\u0d4d\u0d15\u0d02 \u0d1a\u0d46\u0d2f\u0d4d\u0d24\u0d24\u0d3e\u0d23\u0d4d",
                            "\u0d1a\u0d46\u0d2f\u0d4d\u0d24\u0d24\u0d3e\u0d23\u0d4d",
                            "\u0d38\u0d28\u0d4d\u0d26\u0d47\u0d36\u0d02", "\u0d28\u0d40\u0d15\u0d4d\u0d15\u0d02"),
                    new MessageTemplate("\u041e\u0432\u0430\u0430 \u043f\u043e\u0440\u0430\u043a\u0430 \u0431\u0435\u0448\u0435 \u0438\u0437\u0431\u0440\u0438\u0448\u0430\u043d\u0430",
                            "\u0438\u0437\u0431\u0440\u0438\u0448\u0430\u043d\u0430", "\u043f\u043e\u0440\u0430\u043a\u0430",
                            "\u041e\u0432\u0430\u0430"),
                    new MessageTemplate("\u0c88 \u0cb8\u0c82\u0ca6\u0cc7\u0cb6\u0cb5\u0cc1 \u0c85\u0cb3\u0cbf\u0cb8\u0cb2\u0ccd\u0caa\u0c9f\u0ccd\u0c9f\u0cbf\u0ca6\u0cc6",
                            "\u0c85\u0cb3\u0cbf\u0cb8\u0cb2\u0ccd\u0caa\u0c9f\u0ccd\u0c9f\u0cbf\u0ca6\u0cc6",
                            "\u0cb8\u0c82\u0ca6\u0cc7\u0cb6\u0cb5\u0cc1", "\u0c88"),
                    new MessageTemplate("\u062a\u0645 \u062d\u0630\u0641 \u0647\u0630\u0647 \u0627\u0644\u0631\u0633\u0627\u0644\u0629",
                            "\u0627\u0644\u0631\u0633\u0627\u0644\u0629", "\u062d\u0630\u0641", "\u0647\u0630\u0647"),
                    new MessageTemplate("Esta mensagem foi apagada pelo remetente.", "remetente.", "mensagem", "apagada"),
                    new MessageTemplate("\u0426\u0435 \u043f\u043e\u0432\u0456\u0434\u043e\u043c\u043b\u0435\u043d\u043d\u044f \u0431\u0443\u043b\u043e \u0432\u0438\u0434\u0430\u043b\u0435\u043d\u043e",
                            "\u043f\u043e\u0432\u0456\u0434\u043e\u043c\u043b\u0435\u043d\u043d\u044f",
                            "\u0432\u0438\u0434\u0430\u043b\u0435\u043d\u043e", "\u0431\u0443\u043b\u043e"),
                    new MessageTemplate("\u041e\u0432\u0430 \u043f\u043e\u0440\u0443\u043a\u0430 \u0458\u0435 \u0438\u0437\u0431\u0440\u0438\u0441\u0430\u043d\u0430",
                            "\u0438\u0437\u0431\u0440\u0438\u0441\u0430\u043d\u0430", "\u043f\u043e\u0440\u0443\u043a\u0430",
                            "\u041e\u0432\u0430"),
                    new MessageTemplate("\u0a07\u0a38 \u0a38\u0a41\u0a28\u0a47\u0a39\u0a47 \u0a28\u0a42\u0a70 \u0a39\u0a1f\u0a3e\u0a07\u0a06 \u0a17\u0a3f\u0a06",
                            "\u0a38\u0a41\u0a28\u0a47\u0a39\u0a47", "\u0a39\u0a1f\u0a3e\u0a07\u0a06", "\u0a28\u0a42\u0a70")};

        }

        public String getText() {

            return text;

        }

    }

    /**
     * Lowercase app-name fragment shared by getPackageFilter and filterOwnChats.
     */
    static final String getAppPrefix() {
        return "" + "w" + "h" + "a" + "ts" + "a" + "pp";
    }

    /**
     * Works only when name1 contains ':'; both names are cut into at most three parts. When the
     * part counts differ, it returns true if the name with fewer parts contains both the first and
     * the last part of the other. For example, "Ann: Group: hi" and "Ann: hi" split into 3 and 2
     * parts, and "Ann: hi" contains "Ann" and " hi", so the result is true. Equal counts give
     * false.
     */
    static final boolean matchesStructure(final String name1, final String name2) {

        try {

            if (name1.contains(":::".charAt(1) + "")) {

                String[] parts1 = MachineLearning.splitColon(name1);

                String[] parts2 = MachineLearning.splitColon(name2);

                if (parts1.length != parts2.length) {

                    if (parts1.length > parts2.length) {

                        if (name2.contains(parts1[0])) {

                            if (name2.contains(parts1[parts1.length - 1])) {

                                return true;

                            }

                        }

                    } else {

                        if (name1.contains(parts2[0])) {

                            if (name1.contains(parts2[parts2.length - 1])) {

                                return true;

                            }

                        }

                    }

                }

            }

        } catch (Exception e) {


        }

        return false;
    }

    /**
     * True only on API 24 or newer and only when s1 is not the package that PackageCheck matches;
     * older devices always get false.
     */
    static boolean isAllowedSdk(final String s1, final String s2) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            return !PackageCheck.matchesWhatsApp(s1, s2);

        }

        return false;

    }

    /**
     * Returns 0 when the new text equals the cached text (ignoring case), and 3 when the cached
     * text repeats the last stored message within 2000 ms. For the matched package it returns 9
     * when a deletion keyword appears and the texts are not similar, 0 when they are, and 2 when
     * no keyword appears. For other packages it returns 3 when the text contains s2 and 5
     * otherwise.
     */
    static final int classifyDeletion(final String s1, final String s2, final String msgContent, final String inCacheMessage, final Context context) {

        if (msgContent.equalsIgnoreCase(inCacheMessage)) {

            return 0;
        }

        if (inCacheMessage.equals(AppSettings.getLastMessage(context))) {

            if ((System.currentTimeMillis() - AppSettings.getLastMessageTime(context)) < 2000) {

                return 3;

            }

        }

        String lowerContent = msgContent.toLowerCase();

        if (PackageCheck.matchesWhatsApp(s1, s2)) {

            // For example, "Este mensaje fue eliminado" lowercased contains "eliminado", so unless
            // isSimilarText finds it close to the cached message the result is 9.
            for (String keyword : deletedKeywords) {

                if (lowerContent.contains(keyword.toLowerCase())) {

                    if (NotificationListenerMensaje.isSimilarText(lowerContent, inCacheMessage)) {

                        return 0;

                    }

                    return 9;

                }

            }

            return 2;

        }

        if (lowerContent.contains(s2.toLowerCase())) {

            return 3;

        }

        return 5;
    }

    /**
     * Only packages containing both "whats" and "app" are examined; all others give 0. The icons
     * are checked in the order photo, music, video, document, audio, and the first one found in
     * fileName gives a code from 10 to 14 that matches the cases of matchesMediaType; no icon
     * gives 0.
     */
    static final int getMediaTypeCode(final String s, final String folderName, final String fileName) {

        boolean val = (s.contains("whats") && s.contains("app"));
        int intVal = (val) ? 1 : 2;

        if (intVal == 1) {

            if (fileName.contains(photoIcon)) {

                return 10;

            } else {

                if (fileName.contains(musicIcon)) {

                    return 11;

                } else {

                    if (fileName.contains(videoIcon)) {

                        return 12;

                    } else {

                        if (fileName.contains(documentIcon)) {

                            return 13;

                        } else {

                            if (fileName.contains(audioIcon)) {

                                return 14;
                            }

                        }

                    }

                }

            }

        }

        return 0;

    }

    /**
     * Returns the installed label of package s; if the package is not installed, it returns the
     * fixed fallback text instead.
     */
    static String getAppLabel(final String s, final Context context) {

        PackageManager packageManager = context.getPackageManager();

        ApplicationInfo applicationInfo = null;

        try {

            applicationInfo = packageManager.getApplicationInfo(s, 0);

        } catch (final PackageManager.NameNotFoundException e) {

        }

        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : ("n@" + "itsirctr"));

    }

    /**
     * Returns false for a null caption (getCaption().length() then throws and the catch sets
     * false), for an empty caption, or for one containing "status" in any case; otherwise true.
     */
    static boolean hasValidCaption(final ChatMessage msgChat) {

        boolean hasValidCaptionReturnValue = true;

        try {

            if (msgChat.getCaption() == null) {

                hasValidCaptionReturnValue = false;

            }

            if (msgChat.getCaption().length() > 0) {

            } else {

                hasValidCaptionReturnValue = false;

            }

            if (msgChat.getCaption().toLowerCase().contains("status")) {

                hasValidCaptionReturnValue = false;

            }

        } catch (Exception e) {

            hasValidCaptionReturnValue = false;

        }

        return hasValidCaptionReturnValue;

    }

    /**
     * The limit of 3 keeps everything after the second colon together, so "a:b:c:d" gives ["a",
     * "b", "c:d"].
     */
    static final String[] splitColon(final String s) {

        return s.split(":", 3);

    }

    // Builds the preference key prefix and checks that the purchase key carries it at fixed positions.
    static final String getCachePrefix() {

        // The highest position is 166, so the purchase key must be at least 167 characters long or
        // charAt throws.
        final int[] positions = {7, 17, 27, 4, 67, 71, 127, 23, 56, 166, 123, 99};

        String key = PurchaseKeys.getKey();

        String key_1 = "" + key.charAt(positions[0]) + key.charAt(positions[1]) + key.charAt(positions[2]) + key.charAt(positions[3]) + key.charAt(positions[4]) + key.charAt(positions[5]) + key.charAt(positions[6]) + key.charAt(positions[7]) + key.charAt(positions[8]) + key.charAt(positions[9]) + key.charAt(positions[10]) + key.charAt(positions[11]);

        final String source = "WHATSREMOVED-ERROR CON LA CARGA DE ANUNCIOS, INTENTANDO RESTAURAR EL SISTEMA. KJML  TIME (89998123450)";

        // The prefix is put together from characters of the fixed text plus a literal, and it keys
        // every slot that saveConfigs and runAdCheck use. Changing it orphans the values already
        // saved.
        String prefix = source.charAt(21) + ("" + source.charAt(0)).toLowerCase() + source.charAt(19) + source.charAt(40) + source.charAt(21) + "XqFbQ" + ("" + source.charAt(5)).toLowerCase() + source.charAt(7);

        // The prefix is returned whether or not the key's selected characters contain it; a
        // mismatch only adds the ErrorSeguridad.probe call.
        if (!((key_1 + "98y").contains(prefix))) {

            ErrorSeguridad.probe();

        }

        return prefix;
    }

    private static class PackageCheck {

        /**
         * Looks only at s1, which must contain "whats", "app" and "com"; s2 is accepted but not
         * examined.
         */
        private static boolean matchesWhatsApp(String s1, String s2) {

            return s1.contains("whats") && s1.contains("app") && s1.contains("com");

        }

    }

    /**
     * The code of the installed copy's signature (getSignatureCode); WhatsActivity accepts it only
     * from getMinimumIntegrityValue up to 190.
     */
    public static int getIntegrityValue(Context context) {

        return getSignatureCode(context);

    }

    static int getMinimumIntegrityValue() {

        return ErrorCodes.MINIMUM_VALID_CODE;

    }

    /**
     * Runs the ad check: positive when the device's saved configuration verifies, negative
     * otherwise.
     */
    static int getScore(Context context) {

        return runAdCheck(context);

    }

    /**
     * Returns a random offset in -8..7 from randomOffset.
     */
    static int update() {

        return randomOffset();

    }

    /**
     * The key assumed when the main screen is started without one; stored keys are never 0.
     */
    static int getDefaultKey() {

        return 0;

    }

}
