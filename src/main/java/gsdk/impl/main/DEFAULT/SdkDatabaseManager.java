/*
 * Holds a single Room SdkDatabase named "tt_sdk.db", built from the application context that init
 * stores. Registered migrations step the schema from version 1 up to 20. init must run before the
 * first getInstance, because the constructor reads appContext and getInstance never rebuilds the
 * instance once made. Each migration only adds columns, or in one step the fusion_userinfo table,
 * so stored rows survive an upgrade.
 */
package gsdk.impl.main.DEFAULT;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.bytedance.ttgame.module.database.api.SdkDatabase;

import timber.log.Timber;

public class SdkDatabaseManager {

    /**
     * Null until init runs; getInstance does not check it.
     */
    public static Context appContext;
    /**
     * The file Room opens; changing it points the manager at a different database file.
     */
    public static String DATABASE_NAME = "tt_sdk.db";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    public static volatile SdkDatabaseManager instance;
    /**
     * Stays null if building failed in the constructor.
     */
    public SdkDatabase database;

    /**
     * Room runs these in version order, each taking the schema from its first number to its
     * second. For example, a file stored at version 3 applies 3→4, then 4→5, and so on onward.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // request_cloud must already exist at version 1, since this step only alters it.
            String sql = "ALTER TABLE request_cloud  ADD COLUMN little_helper TEXT";
            db.execSQL(sql);
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String sql = "ALTER TABLE user_info  ADD COLUMN email TEXT";
            database.execSQL(sql);
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite only allows a NOT NULL column to be added with a non-null default, and that
            // default also fills every existing row; here each stored request_cloud row gets 1.
            String sql1 = "ALTER TABLE request_cloud ADD COLUMN display_visitor INTEGER NOT NULL DEFAULT 1";
            database.execSQL(sql1);
        }
    };

    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String sql = "ALTER TABLE request_cloud ADD COLUMN hide_login_way TEXT";
            database.execSQL(sql);
        }
    };
    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Both columns are nullable TEXT, so existing rows get NULL.
            String quickGeConf = "ALTER TABLE request_cloud ADD COLUMN one_key_conf TEXT";
            database.execSQL(quickGeConf);
            String loginListConf = "ALTER TABLE request_cloud ADD COLUMN login_list TEXT";
            database.execSQL(loginListConf);
        }
    };

    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String sql1 = "ALTER TABLE user_info ADD COLUMN aweme_name TEXT";
            database.execSQL(sql1);
            String sql2 = "ALTER TABLE user_info ADD COLUMN toutiao_name TEXT";
            database.execSQL(sql2);
            // The four INTEGER columns take their defaults (1, 1, 0 and 1) for rows already in
            // user_info, while the two name columns start as NULL.
            String sql3 = "ALTER TABLE user_info ADD COLUMN aweme_is_new INTEGER NOT NULL DEFAULT 1";
            database.execSQL(sql3);
            String sql4 = "ALTER TABLE user_info ADD COLUMN toutiao_is_new INTEGER NOT NULL DEFAULT 1";
            database.execSQL(sql4);
            String sql5 = "ALTER TABLE user_info ADD COLUMN can_bind_visitor INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql5);
            String sql6 = "ALTER TABLE user_info ADD COLUMN login_way INTEGER NOT NULL DEFAULT 1";
            database.execSQL(sql6);
        }
    };

    public static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Existing rows get unlimited_visitor_status 10, unlike the 0 or 1 defaults elsewhere.
            String sql1 = "ALTER TABLE request_cloud ADD COLUMN unlimited_visitor_status INTEGER NOT NULL DEFAULT 10";
            database.execSQL(sql1);
            String sql2 = "ALTER TABLE request_cloud ADD COLUMN multi_bind_status INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql2);
            String sql3 = "ALTER TABLE request_cloud ADD COLUMN to_resolve_domains TEXT";
            database.execSQL(sql3);
            String sql4 = "ALTER TABLE request_cloud ADD COLUMN game_net_quality_report INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql4);
            // Android's SQLiteOpenHelper runs an upgrade inside one transaction, so if any
            // statement in this step throws, none of its columns are kept.
            String sqlq5 = "ALTER TABLE user_info ADD COLUMN connect_infos TEXT";
            database.execSQL(sqlq5);
        }
    };

    public static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String sql1 = "ALTER TABLE request_cloud ADD COLUMN zb_protocol_url TEXT";
            database.execSQL(sql1);
            String sql2 = "ALTER TABLE user_info ADD COLUMN aweme_sec_platform_uid TEXT";
            database.execSQL(sql2);
        }
    };

    public static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Creates the table with channel_userId as a non-null primary key. The later 13→14
            // step adds encrypted to it, so that step depends on this one having run.
            String sql1 = "CREATE TABLE fusion_userinfo " +
                        "(channel_userId TEXT PRIMARY KEY NOT NULL," +
                            "sdkOpenId TEXT," +
                            "accessToken TEXT," +
                            "create_time TEXT)";
            database.execSQL(sql1);
        }
    };

    public static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String sql1 = "ALTER TABLE request_cloud ADD COLUMN is_can_unbind INTEGER NOT NULL DEFAULT 1";
            database.execSQL(sql1);
            String sql2 = "ALTER TABLE request_cloud ADD COLUMN bind_limit INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql2);
            String sql3 = "ALTER TABLE request_cloud ADD COLUMN pass_emulator INTEGER NOT NULL DEFAULT 1";
            database.execSQL(sql3);
            String sql4 = "ALTER TABLE user_info ADD COLUMN uuid TEXT";
            database.execSQL(sql4);
        }
    };

    public static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String sql1 = "ALTER TABLE user_info ADD COLUMN multi_bind_status INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql1);
            String sql2 = "ALTER TABLE user_info ADD COLUMN conflict_user_id INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql2);
            String sql3 = "ALTER TABLE request_cloud ADD COLUMN display_visitor_conf INTEGER NOT NULL DEFAULT 1";
            database.execSQL(sql3);
            String sql4 = "ALTER TABLE request_cloud ADD COLUMN gate_type INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql4);
            String sql5 = "ALTER TABLE request_cloud ADD COLUMN age_limit INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql5);
        }
    };

    public static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String sql1 = "ALTER TABLE user_info ADD COLUMN is_sc_login INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql1);
        }
    };

    public static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Both tables get encrypted = 0 for rows already stored.
            String sql1 = "ALTER TABLE user_info ADD COLUMN encrypted INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql1);

            String sql2 = "ALTER TABLE fusion_userinfo ADD COLUMN encrypted INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql2);
        }
    };

    public static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String sql1 = "ALTER TABLE request_cloud ADD COLUMN gate_cd INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql1);
        }
    };

    public static final Migration MIGRATION_15_16 = new Migration(15, 16) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String sql1 = "ALTER TABLE request_cloud ADD COLUMN pass_emulator_payment INTEGER NOT NULL DEFAULT 1";
            database.execSQL(sql1);
        }
    };

    public static final Migration MIGRATION_16_17 = new Migration(16, 17) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String sql1 = "ALTER TABLE user_info ADD COLUMN account_code TEXT";
            database.execSQL(sql1);
        }
    };

    public static final Migration MIGRATION_17_18 = new Migration(17, 18) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String sql1 = "ALTER TABLE user_info ADD COLUMN huoshan_name TEXT";
            database.execSQL(sql1);
            String sql2 = "ALTER TABLE request_cloud ADD COLUMN skin TEXT";
            database.execSQL(sql2);
        }
    };

    public static final Migration MIGRATION_18_19 = new Migration(18, 19) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String sql2 = "ALTER TABLE user_info ADD COLUMN xigua_name TEXT";
            database.execSQL(sql2);
            String sql3 = "ALTER TABLE user_info ADD COLUMN cancel_logoff INTEGER NOT NULL DEFAULT 0";
            database.execSQL(sql3);
        }
    };

    /**
     * The newest registered step. Raising the SdkDatabase version past 20 without adding a
     * matching migration to the builder list leaves Room no upgrade path for existing files, since
     * no fallback is configured here.
     */
    public static final Migration MIGRATION_19_20 = new Migration(19, 20) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String sql2 = "ALTER TABLE user_info ADD COLUMN taptap_name TEXT";
            database.execSQL(sql2);
        }
    };

    public SdkDatabaseManager() {
        // Any exception from building is printed and logged, not rethrown, so a failure shows up
        // only as getDatabase returning null. build() does not open the file; migrations run on
        // first access, so their failures are not caught here.
        try {
            // Every migration must appear in this list; a gap in the chain leaves Room no path
            // from an older stored version.
            database = Room.databaseBuilder(appContext, SdkDatabase.class, DATABASE_NAME)
                    .addMigrations(MIGRATION_1_2,
                            MIGRATION_2_3,
                            MIGRATION_3_4,
                            MIGRATION_4_5,
                            MIGRATION_5_6,
                            MIGRATION_6_7,
                            MIGRATION_7_8,
                            MIGRATION_8_9,
                            MIGRATION_9_10,
                            MIGRATION_10_11,
                            MIGRATION_11_12,
                            MIGRATION_12_13,
                            MIGRATION_13_14,
                            MIGRATION_14_15,
                            MIGRATION_15_16,
                            MIGRATION_16_17,
                            MIGRATION_17_18,
                            MIGRATION_18_19,
                    MIGRATION_19_20).build();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag("gsdk").e(e);
        }
    }

    public static void init(Context context) {
        // Keeps the application context even when an activity is passed.
        appContext = context.getApplicationContext();
    }

    public static SdkDatabaseManager getInstance() {
        // The unsynchronized check skips locking once the instance is built. The second check
        // inside the lock stops two threads that both saw null from building twice.
        if (instance == null) {
            synchronized (SdkDatabaseManager.class) {
                if (instance == null) {
                    instance = new SdkDatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the same database for every caller, or null if the constructor's build failed.
     */
    public SdkDatabase getDatabase() {
        return database;
    }
}
