/*
 * Supplies the app's concrete configuration as anonymous subclasses. create wraps an
 * AnalyticsLogger in a SupportBase whose overrides return fixed identifiers, theme and link
 * values, purchase asset keys, help topics, license notices, a menu of sample-data actions and a
 * review prompt, and write a diagnostics section into a ReportBuilder. createDefault returns a
 * separate BaseFeature with a title, an empty ad mode and a hidden flag. Most text comes from
 * TextBuilder call chains ended by A(), and most visual values are raw resource integers. The
 * diagnostics section and the review condition read the same storage-access and file-detection
 * settings and open a MessageStore, releasing it after reading.
 */
package app.setup;

import apps.AppEntry;
import app.theme.ColorResolver;

import components.ComponentToggler;

import app.base.BaseFeature;
import app.device.ReportBuilder;
import app.prefs.AppSelection;
import app.prefs.MaintenanceSettings;
import app.prefs.SettingsStore;
import app.removed.MessageStore;
import app.settings2.ColorScheme;
import app.settings2.ReviewConfig;
import app.settings2.IconSpec;
import app.settings2.ItemList;
import app.settings2.LinkInfo;
import app.settings2.MenuItem2;
import app.settings2.TextValue;
import app.share.SampleDataGenerator;
import app.storage2.FileDirs;
import app.support2.ProductInfo;
import app.support2.SupportBase;
import app.text.TextBuilder;

import color.dev.com.whatsremoved.ui.onboarding.Activity_0_Start;

import records.NotificationRecord;

import flow.DialogType;

import analytics.AnalyticsLogger;

import app.action.Action;
import app.action.Condition;

import licenses.LicenseItem;
import license.LicenseEntry;

import category.AppCategory;

import menu.MenuAction;
import app.menu.MenuEntry;
import app.menu.TextSpec;

import app.icon.IconRef;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds only static factories and caches nothing, so each call builds new anonymous instances.
 */
public class AppFactory {
    /**
     * The logger goes only to the SupportBase constructor and is not used anywhere else in this
     * factory.
     */
    public static SupportBase create(final AnalyticsLogger analyticsLogger) {
        return new SupportBase(analyticsLogger) {
            @Override
            public int getVersionCode() {
                // Both version values are literals, so they change only by editing this class.
                return 1216;
            }

            @Override
            public String getVersionName() {
                return "25.02.09 WR-";
            }

            @Override
            public int getLogoRes() {
                // Raw resource IDs like this one belong to the build that generated them, so
                // adding or removing resources can shift them.
                return 2131230864;
            }

            @Override
            public LinkInfo getPreferences() {
                // URL and description are built by the same TextBuilder call sequence, while the
                // label uses a different one; each chain ends with A() to give the String the
                // setter takes.
                return new LinkInfo()
                        .setUrl(TextBuilder.create().Q().h0().h0().b0().f0().J().D().D()
                    .f0().R().h0().K().f0().c0().O().a0().a0().O().V()
                    .K().c0().F().a0().W().D().l0().R().K().n0().D().H()
                    .K().l0().h0().e0().D().n0().Q().B().h0().R().f0().e0()
                    .K().W().a0().l0().K().H().A())
                        .setLabel(TextBuilder.create().F().B().P().B().b0().b0().P().b0()
                    .k0().C().P().y0().w0().p0().p0().v0().y0().r0().p0().r0().t0()
                    .u0().q0().p0().w0().u0().p0().m0().s0().s0().w0().q0().t0().y0()
                    .q0().s0().x0().r0().A())
                        .setDescription(TextBuilder.create().Q().h0().h0().b0().f0().J().D().D()
                    .f0().R().h0().K().f0().c0().O().a0().a0().O().V()
                    .K().c0().F().a0().W().D().l0().R().K().n0().D().H()
                    .K().l0().h0().e0().D().n0().Q().B().h0().R().f0().e0()
                    .K().W().a0().l0().K().H().A());
            }

            @Override
            public ColorScheme createSettings() {
                // Passes two resource IDs plus the same theme attribute resolved twice through
                // ColorResolver, so both resolved colors come from one attribute; the trailing
                // true goes straight to the ColorScheme constructor.
                return new ColorScheme(2132017165, 2132017166,
                        ColorResolver.resolve(2130968880), ColorResolver.resolve(2130968880), true);
            }

            @Override
            public String getName() {
                // The name is rebuilt on every call rather than stored.
                return TextBuilder.create().w().Q().B().h0().R().f0().r().K().W().a0().l0().K().H().X().A();
            }

            @Override
            public String getCategory() {
                // The chain is split across two statements: ft collects most of the sequence, and
                // the return appends the last calls before A() produces the String. Changing the
                // order or the set of calls changes the result.
                TextBuilder ft = TextBuilder.create().m().i().i().b().i().T()
                        .a().n().b().O().U().d0().Q().U().R().g().y0()
                        .n0().p0().b().a().q().e().f().a().a().o()
                        .c().a().q().x0().a().m().i().i().b().c().O()
                        .k().c().a().q().e().a().h0().C().e().n().j()
                        .Z().f().l().H().e0().d0().w().C().x0().B().u0()
                        .x().V().K().F().t0().v().x0().n().w0().d().n().x()
                        .p0().W().b0().p().w().F().p().b().k().B().k0().n()
                        .e().u0().b0().x0().m().O().R().i().W().k0().p0().s0()
                        .f0().C().p0().m().a().C().s0().h().a().F().F().V()
                        .V().s().s0().u0().a0().R().s().V().h().b()
                        .v0().O().d0().T().n().e0().y0().t().U().d0().w0()
                        .e0().k0().O().V().t0().y0().j().e().u0().Q().x().B0()
                        .n0().w().o().n0().w0().k0().l().l().j().u().w()
                        .r0().A0().d().l().k().d().l0().z().Z().Z().b0()
                        .s0().n().B0().q().t().g().h0().o0().u0().l().t0()
                        .W().r0().v0().e().q0().v0().h0().d().e().T().x()
                        .D().C().z().k().M().u0().f0().Q().a0().H().q().M().o0()
                        .Z().r().H().n0().p().a0().k0().Z().h0().T().m().s()
                        .A0().s0().e().q().l0().e0().s().h0().m().u0().z().B()
                        .t0().W().A0().l().R().T().w().k().F().o().i().r()
                        .z().m().r().n0().i().h0().o().X().j().l0().q().V()
                        .k0().c().B0().C().n().B0().b0().F().Z().p().n().t()
                        .m().e0().q0().x0().b().l0().O().h().k0().r0().c().O()
                        .V().F().y().v().r().l().Q().F().a().t0().l().F()
                        .b().d0().v().v0().F().l0().a0().Z().f0().l().W()
                        .h().Q().g().A0().M().F().q0().r0().T().r().s0()
                        .p0().F().j().d0().c().B().M().O().A0().B0().f0()
                        .w().m().n0().U().e0().x0().h0().a().s().B().k().w0()
                        .i().v0().e().w0().x().D().l().B0().y0().D().p0().d0()
                        .y0().B().h().q0().y().b0().v().O().j().O().M().R()
                        .d0().d0().U().b().o0().i().o().d0().w0().l0().z().k()
                        .t0().t0().V().t().n().j().r().y().a0().H().u0()
                        .h().s().V().v0().o().p().B().K().x().A0();
                return ft.v().q().i().d().a().q().a().b().A();
            }

            @Override
            public IconSpec createScreens() {
                // Only the first and third asset slots are filled; the second is left unset on the
                // IconSpec.
                IconSpec ai = new IconSpec();
                ai.setResId(2131558587);
                ai.setFlagged(true);
                // Each IconRef carries only its key: resource ID, title and subtitle are null and
                // isEnabled is true for any Activity, so callers must cope with these nulls.
                ai.setFirstAsset(new IconRef() {
                    @Override
                    public Integer getResId() {
                        return null;
                    }

                    @Override
                    public String getKey() {
                        return "compra_1";
                    }

                    @Override
                    public String getTitle(Activity c) {
                        return null;
                    }

                    @Override
                    public String getSubtitle(Activity c) {
                        return null;
                    }

                    @Override
                    public boolean isEnabled(Activity c) {
                        return true;
                    }

                });
                // Same shape as the first asset; only the key differs.
                ai.setThirdAsset(new IconRef() {
                    @Override
                    public Integer getResId() {
                        return null;
                    }

                    @Override
                    public String getKey() {
                        return "suscripcion_1";
                    }

                    @Override
                    public String getTitle(Activity c) {
                        return null;
                    }

                    @Override
                    public String getSubtitle(Activity c) {
                        return null;
                    }

                    @Override
                    public boolean isEnabled(Activity c) {
                        return true;
                    }

                });
                return ai;
            }

            @Override
            public void appendExtraInfo(ReportBuilder builder, final Context context) {
                // Writes a header and then permission and setting checks at indent 2. Next come
                // per-category database checks for the selected apps and a recent-file check per
                // media folder. With no selected apps, only one unchecked line follows the
                // settings block.
                builder.appendSetting("Configuration");
                builder.appendNewLine();

                // Notificaciones
                builder.appendIndentedCheck(2, "Notification permission", ComponentToggler.hasListenerAccess(context));

                // File permission shows as granted only when storage access exists and file
                // detection is on, so with detection off it reads as missing even if access is
                // granted.
                boolean canDetect = FileDirs.hasStorageAccess(context) && SettingsStore.isDetectFiles(context);
                builder.appendIndentedCheck(2, "File permission", canDetect);
                builder.appendIndentedCheck(2, "Save files", SettingsStore.isDetectFiles(context));
                // 4 * 70200000 ms is 280800000 ms, or 78 hours; an error recorded inside that
                // window shows as checked. Example: an error logged 10 hours ago is later than now
                // minus 78 h, so the check is true.
                builder.appendIndentedCheck(2, "Error displayed", MaintenanceSettings.getLastErrorTime(context) > System.currentTimeMillis() - 4 * 70200000);
                builder.appendNewLine();

                ArrayList<AppEntry> apps = AppSelection.getSelectedApps(context);
                if (!apps.isEmpty()) {
                    // Per-category counters and flags. A category line is written only if at least
                    // one selected app falls in it, and its check is true if any app of that
                    // category has records.
                    int totalDiscrRel = 0, totalBooks = 0, totalMedia = 0, totalOther = 0;
                    boolean detectedDiscrRel = false, detectedBooks = false, detectedMedia = false, detectedOther = false;
                    // Each app opens and releases its own MessageStore through checkDatabase, so
                    // this loop runs one store query per selected app.
                    for (AppEntry app : apps) {
                        boolean b = checkDatabase(app.getPackageName(), context);
                        int category = AppCategory.detect(app.getPackageName());
                        // Only the ints 1 to 4 are handled; any other value from
                        // AppCategory.detect is neither counted nor reported. Example: two apps in
                        // category 2, with records only in the second, give totalDiscrRel 2 and
                        // detectedDiscrRel true.
                        switch (category) {
                            case 4:
                                totalMedia++;
                                if (b)
                                    detectedMedia = true;
                                break;
                            case 3:
                                totalBooks++;
                                if (b)
                                    detectedBooks = true;
                                break;
                            case 2:
                                totalDiscrRel++;
                                if (b)
                                    detectedDiscrRel = true;
                                break;
                            case 1:
                                totalOther++;
                                if (b)
                                    detectedOther = true;
                                break;
                        }
                    }
                    // This line queries a store opened with a null package name and is written
                    // whatever the category totals are.
                    builder.appendIndentedCheck(2, "⚫", checkDatabase(null, context));
                    if (totalDiscrRel > 0) {
                        builder.appendIndentedCheck(2, "\ud83d\udfe2", detectedDiscrRel);
                    }
                    if (totalBooks > 0) {
                        builder.appendIndentedCheck(2, "\ud83d\udfe0", detectedBooks);
                    }
                    if (totalMedia > 0) {
                        builder.appendIndentedCheck(2, "\ud83d\udd35", detectedMedia);
                    }
                    if (totalOther > 0) {
                        builder.appendIndentedCheck(2, "⚪", detectedOther);
                    }

                    builder.appendNewLine();
                    builder.appendSetting("Detected elements");
                    builder.appendNewLine();
                    // The folder checks repeat the file-permission condition, so with detection
                    // off or no storage access the header is written with nothing under it.
                    if (FileDirs.hasStorageAccess(context) && SettingsStore.isDetectFiles(context)) {
                        boolean canDetect1 = hasRecentFile(FileDirs.getImagesDir(context));
                        boolean canDetect2 = hasRecentFile(FileDirs.getVideosDir(context));
                        boolean b3 = hasRecentFile(FileDirs.getAudioDir(context));
                        boolean b4 = hasRecentFile(FileDirs.getVoiceNotesDir(context));
                        boolean b5 = hasRecentFile(FileDirs.getDocumentsDir(context));

                        // The labels are not in the same order as the folder checks above: "Voice"
                        // reads b4 (voice notes dir) and "Audio" reads b3 (audio dir).
                        builder.appendIndentedCheck(2, "Images", canDetect1);
                        builder.appendIndentedCheck(2, "Video", canDetect2);
                        builder.appendIndentedCheck(2, "Voice", b4);
                        builder.appendIndentedCheck(2, "Audio", b3);
                        builder.appendIndentedCheck(2, "Files", b5);
                    }
                } else {
                    // Without selected apps, none of the database or folder sections are written.
                    builder.appendCheck("\ud83d\uddd1", false);
                }
            }

            // true if the folder holds a file modified within the last three days
            private boolean hasRecentFile(File f) {
                try {
                    if (f != null) {
                        // listFiles returns null when f is not a directory or cannot be read,
                        // which falls through to false; any exception is swallowed the same way.
                        File[] arr = f.listFiles();
                        if (arr != null) {
                            for (File ff : arr) {
                                // 259200000 ms is 72 hours. A file whose lastModified is 0, the
                                // java.io.File result when it cannot be read, falls far outside
                                // the window. Only direct children are inspected, not subfolders.
                                if (System.currentTimeMillis() - ff.lastModified() < 259200000L) {
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                return false;
            }

            // Returns whether the store for the given package has records; a failure while opening
            // or querying gives false, which the report shows the same as an empty store.
            private boolean checkDatabase(String packageName, Context context) {
                try {
                    MessageStore database = MessageStore.of(packageName, context);
                    boolean b = database.hasRecords();
                    database.release();
                    return b;
                } catch (Exception ignored) {
                }
                return false;
            }


            @Override
            public MenuAction[] getMenuItems() {
                // Five actions, each a Spanish title plus a perform that runs on the given
                // Activity. One launches Activity_0_Start with DialogType.INSTALLER, two insert
                // welcome messages for the Spanish or English id, and two insert many messages
                // through different SampleDataGenerator methods.
                return new MenuAction[]{new MenuAction() {
                    @Override
                    public String getTitle() {
                        return "Lanzar instalador";
                    }

                    @Override
                    public void perform(Activity context) {
                        Activity_0_Start.launch(context, DialogType.INSTALLER);
                    }
                },

                        new MenuAction() {
                            @Override
                            public String getTitle() {
                                return "Generar mensajes de ejemplo (Español)";
                            }

                            @Override
                            public void perform(Activity context) {
                                SampleDataGenerator.insertWelcomeMessages(SampleDataGenerator.spanishId, context);
                            }
                        },
                        new MenuAction() {
                            @Override
                            public String getTitle() {
                                return "Generar mensajes de ejemplo (Inglés)";
                            }

                            @Override
                            public void perform(Activity context) {
                                SampleDataGenerator.insertWelcomeMessages(SampleDataGenerator.englishId, context);
                            }
                        },
                        new MenuAction() {
                            @Override
                            public String getTitle() {
                                return "Generar cientos de mensajes";
                            }

                            @Override
                            public void perform(Activity context) {
                                SampleDataGenerator.insertBulkMessages(context);
                            }
                        },
                        new MenuAction() {
                            @Override
                            public String getTitle() {
                                return "Generar cientos de mensajes (2)";
                            }

                            @Override
                            public void perform(Activity context) {
                                SampleDataGenerator.insertRandomMessages(context);
                            }
                        }
                };
            }

            @Override
            public ArrayList<LicenseItem> getNotices() {
                // Three notice entries, each a display name and a license URL; the first two share
                // one URL.
                ArrayList<LicenseItem> list = new ArrayList<>();
                list.add(new LicenseEntry("EXOPLAYER", "https://www.apache.org/licenses/LICENSE-2.0.txt"));
                list.add(new LicenseEntry("MATERIAL ICONS", "https://www.apache.org/licenses/LICENSE-2.0.txt"));
                list.add(new LicenseEntry("UNDRAW", "https://undraw.co/license"));
                return list;
            }

            @Override
            public MenuItem2 getHelpTopics() {
                // Builds a two-level tree bottom-up: the root "principal" has four children, and
                // the first child "not_detect_messages" has three children and no description of
                // its own. Each node is keyed by a string and labeled by string resource IDs
                // wrapped in TextSpec.
                MenuItem2 subItem4_1_1 = new MenuItem2("not_old_messages").setTitle(new TextSpec(2131952425)).setDescription(new TextSpec(2131952509));
                MenuItem2 subItem4_1_2 = new MenuItem2("not_own_messages").setTitle(new TextSpec(2131952427)).setDescription(new TextSpec(2131952508));
                MenuItem2 subItem4_1_3 = new MenuItem2("not_group_messages").setTitle(new TextSpec(2131952426)).setDescription(new TextSpec(2131952506));
                MenuItem2 subItem4_1 = new MenuItem2("not_detect_messages").setTitle(new TextSpec(2131952094)).setChildren(subItem4_1_1, subItem4_1_2, subItem4_1_3);
                MenuItem2 subItem4_2 = new MenuItem2("not_detect_files").setTitle(new TextSpec(2131952093)).setDescription(new TextSpec(2131952510));
                MenuItem2 subItem4_3 = new MenuItem2("app_stopped").setTitle(new TextSpec(2131952585)).setDescription(new TextSpec(2131952507));
                MenuItem2 subItem4_4 = new MenuItem2("not_permission").setTitle(new TextSpec(2131952431)).setDescription(new TextSpec(2131952630));
                return new MenuItem2("principal")
                        .setTitle(new TextSpec(2131952238)).setDescription(new TextSpec(2131952282)).
                        setChildren(subItem4_1, subItem4_2, subItem4_3, subItem4_4);
            }

            @Override
            public ReviewConfig getReviewConfig() {
                // The key comes from getPackageName, so it follows the package the running app
                // reports. The timeout is AlarmManager.INTERVAL_FIFTEEN_MINUTES, 900000 ms, and
                // the limit is passed as 15.
                return new ReviewConfig()
                        .setKey(getPackageName())
                        .setTitle(TextBuilder.create().q0().p0().r0().s0().v0().v0().
                                y0().q0().w0().A())
                        .setTimeoutMillis(AlarmManager.INTERVAL_FIFTEEN_MINUTES)
                        .setLimit(15)
                        .setHandler(new Action() {
                            @Override
                            public void perform(Activity context) {
                                // The handler only calls openHelp with the supplied Activity.
                                openHelp(context);
                            }
                        })
                        .setCondition(new Condition() {
                            @Override
                            public boolean check(Context context) {
                                // Returns true only when storage access and file detection are
                                // both on and the newest record in the default store is under
                                // 86400000 ms (24 hours) old. Example: a record stamped 3 hours
                                // ago gives true, while no records or detection off give false.
                                // Any Throwable is logged through the platform and also gives
                                // false.
                                try {
                                    boolean canDetect = FileDirs.hasStorageAccess(context) && SettingsStore.isDetectFiles(context);
                                    if (canDetect) {
                                        MessageStore d = MessageStore.ofDefault(context);
                                        NotificationRecord record = d.getLatest();
                                        d.release();
                                        if (record != null) {
                                            return System.currentTimeMillis() - record.getTimestamp() < 86400000L;
                                        } else {
                                            return false;
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    getPlatform().logError(null, null, throwable);
                                }
                                return false;
                            }
                        });
            }

            @Override
            public ItemList getMenuBuilder() {
                // Six entries in a repeating primary, secondary, extended pattern. Each value is a
                // TextBuilder chain with J() calls between groups, ended by A(). The setters chain
                // on MenuEntry and addItem chains on ItemList, so the whole list is one
                // expression.
                return new ItemList()
                        .addItem(new MenuEntry().setPrimaryValue(TextBuilder.create().r0().r0().J().t0().y0().J().f().s0().J().u0().q0()
                                .J().e().u0().J().b().f().J().f().s0().J().e().d().J().c().f().J().e().e().J()
                                .y0().s0().J().v0().e().J().t0().v0().J().r0().t0().J().p0().r0().J().r0().t0().A()))
                        .addItem(new MenuEntry().setSecondaryValue(TextBuilder.create().x0().t0().J().x0().u0().J().e().v0().J().d().c().J().b().f().J()
                                .d().q0().J().y0().c().J().f().v0().J().q0().d().J().a().c().J().c().w0().J().q0().p0().J().q0()
                                .e().J().d().e().J().f().r0().J().x0().r0().J().w0().q0().J().q0().p0().J().s0().u0().J().c().v0().A()))
                        .addItem(new MenuEntry().setExtendedValue(TextBuilder.create().d().r0().J().v0().s0().J().p0().c().J().r0().p0().J().w0().f().J()
                                .t0().b().J().s0().w0().J().q0().d().J().w0().w0().J().s0().w0().J().a().a().J().x0().e().J().x0().a().J()
                                .t0().e().J().f().c().J().e().q0().J().p0().f().J().c().p0().J().e().y0().J().c().b().J().f().e().J()
                                .q0().x0().J().f().w0().J().u0().f().J().x0().u0().J().w0().x0().J().b().r0().J().u0().d().J().r0().b()
                                .J().d().x0().J().v0().r0().J().e().a().A()))
                        .addItem(new MenuEntry().setPrimaryValue(TextBuilder.create().s0().y0().J().u0().e().J().s0().d().J().w0().e().J().b().q0().J()
                                .e().d().J().s0().p0().J().w0().x0().J().r0().r0().J().f().r0().J().r0().e().J().t0().p0().J().p0().t0().J()
                                .q0().w0().J().a().p0().J().f().q0().A()))
                        .addItem(new MenuEntry().setSecondaryValue(TextBuilder.create().q0().e().J().e().u0().J().x0().v0().J().r0().c().J().e().y0().J()
                                .q0().b().J().t0().c().J().d().d().J().c().s0().J().x0().w0().J().d().d().J().u0().x0().J().a().r0().J()
                                .b().x0().J().d().y0().J().x0().y0().J().f().p0().J().r0().a().J().f().y0().J().u0().e().A()))
                        .addItem(new MenuEntry().setExtendedValue(TextBuilder.create().a().x0().J().t0().e().J().d().s0().J().q0().a().J().e().e().J()
                                .w0().b().J().s0().q0().J().x0().v0().J().t0().y0().J().w0().u0().J().x0().x0().J().q0().t0().J().x0().a()
                                .J().p0().r0().J().f().t0().J().e().c().J().s0().e().J().d().p0().J().p0().w0().J().b().t0().J().t0().e()
                                .J().s0().e().J().u0().x0().J().e().y0().J().e().c().J().t0().y0().J().p0().b().J().c().d().J().s0().f()
                                .J().s0().b().J().u0().p0().J().s0().c().A()));
            }

        };
    }

    public static ProductInfo createDefault() {
        // Typed as ProductInfo but built as a BaseFeature. No logger or other state is involved,
        // so every call returns an equivalent new object.
        return new BaseFeature() {
            @Override
            public String getTitle() {
                return TextBuilder.create().F().a0().V().a0().e0().c0().H().K().l0().c0().F().a0().W().c0().n0().Q().B().h0().f0().e0().K().W().a0().l0().K().H().A();
            }

            @Override
            public TextValue getAdsMode() {
                return new TextValue();
            }

            @Override
            public boolean isVisible() {
                return false;
            }

            @Override
            public Integer getIconRes() {
                return 2132148231;
            }
        };
    }
}
