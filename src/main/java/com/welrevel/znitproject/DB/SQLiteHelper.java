/*
 * Creates the local SQLite database file with eleven tables, each built from a static CREATE TABLE
 * IF NOT EXISTS string and named by a matching table constant. Android calls onCreate the first
 * time the file is opened, and calls onUpgrade when the stored schema version is lower than
 * VERSION. onUpgrade drops every one of those eleven tables and rebuilds them through onCreate, so
 * a version bump erases all local rows. The table constants are shared by the create strings and
 * the drop statements, so a renamed table must be changed in one place only.
 */
package com.welrevel.znitproject.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作类
 *
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "vein.db";
    /**
     * SQLiteOpenHelper compares this value with the version stored in the file. Raising it runs
     * onUpgrade, which wipes all data. Lowering it runs the default onDowngrade, which throws
     * because no downgrade path exists.
     */
    public static final int VERSION = 23;
    public SQLiteHelper(Context context) {
    	// A null cursor factory selects the default cursors. The file is not opened or created
    	// until getReadableDatabase or getWritableDatabase is first called.
    	super(context, DB_NAME, null, VERSION);
    }

    // 用户信息
    public static final String TB_User = "collector";
    /**
     * SQLite treats varchar(n) as TEXT affinity and does not enforce the length, so longer values
     * are stored whole. This table has no declared primary key, so rows are told apart only by the
     * implicit rowid, and duplicate idCard rows are allowed.
     */
    public static String sql3 = "CREATE TABLE IF NOT EXISTS " + TB_User + " (" +
            "\t  \"idCard\" varchar(25) DEFAULT NULL ," +
            "\t  \"personName\" varchar(25) DEFAULT NULL ," +
            "\t  \"userID\" varchar(64) DEFAULT NULL , " +
            "\t  \"veinTemplates\" varchar(1000) DEFAULT NULL , " +
            "\t  \"level\" varchar(2) DEFAULT NULL ," +
            "\t  \"loginName\" varchar(64) DEFAULT NULL, " +
            "\t  \"passWorld\" varchar(64) DEFAULT NULL, " +
            "\t  \"resultData\" varchar(1000) DEFAULT NULL " +
            "\t);";
    // 任务关联用户信息
    public static final String TB_Task_User = "task";
    /**
     * AUTOINCREMENT on id keeps row ids from being reused after deletes. The quoted columns are
     * all nullable with a NULL default.
     */
    public static String sql4 = "CREATE TABLE IF NOT EXISTS " + TB_Task_User + " (" +
            "\t  \"appID\" varchar(64) DEFAULT NULL ," +
            "\t  \"taskName\" varchar(25) DEFAULT NULL ," +
            "\t  \"taskID\" varchar(32) DEFAULT NULL ," +
            "\t  \"taskPID\" varchar(32) DEFAULT NULL ," +
            "\t  \"taskPIDs\" varchar(300) DEFAULT NULL ," +
            "\t  \"idCard\" varchar(25) DEFAULT NULL , " +
            "\t  \"serviceType\" varchar(4) DEFAULT NULL , " +
            "\t  \"startDate\" varchar(30) DEFAULT NULL , " +
            "\t  \"deadLine\" varchar(30) DEFAULT NULL , " +
            "\t  \"finishDate\" varchar(30) DEFAULT NULL , " +
            "  id integer primary key autoincrement" + "\t);";
    // 用户组关系表
    public static final String TB_Group_User = "mgroup";
    /**
     * "sort" has no DEFAULT clause, but it is still nullable, so it behaves like the other columns
     * when omitted.
     */
    public static String sql5 = "CREATE TABLE IF NOT EXISTS " + TB_Group_User + " (" +
            "\t  \"appID\" varchar(64) DEFAULT NULL , " +
            "\t  \"groupName\" varchar(25) DEFAULT NULL , " +
            "\t  \"groupID\" varchar(32) DEFAULT NULL , " +
            "\t  \"groupPID\" varchar(32) DEFAULT NULL , " +
            "\t  \"groupPIDs\" varchar(300) DEFAULT NULL , " +
            "\t  \"idCard\" varchar(25) DEFAULT NULL , " +
            "\t  \"sort\" varchar(64),    id integer primary key autoincrement\t);";
    // 任务人
    public static final String TB_Task_Person = "taskperson";
    /**
     * updatedTime is declared unquoted as plain TEXT after the id column. Column order in this
     * string sets the order that SELECT * returns.
     */
    public static String sql6 = "CREATE TABLE IF NOT EXISTS " + TB_Task_Person + "(" +
            "\t  \"idCard\" varchar(25) DEFAULT NULL , " +
            "\t  \"personName\" varchar(64) DEFAULT NULL , " +
            "\t  \"generatorID\" varchar(25) DEFAULT NULL , " +
            "\t  \"appID\" varchar(64) DEFAULT NULL , " +
            "\t  \"taskID\" varchar(50) DEFAULT NULL , " +
            "\t  \"taskName\" varchar(25) DEFAULT NULL , " +
            "\t  \"taskPIDs\" varchar(50) DEFAULT NULL , " +
            "\t  \"isUpdate\" varchar(50) DEFAULT NULL , " +
            "\t  \"isOn\" varchar(25) DEFAULT NULL , " +
            "\t  \"status\" varchar(50) DEFAULT NULL , " +
            "\t  \"istatus\" varchar(25) DEFAULT NULL , " +
            "\t  \"startDate\" varchar(64) DEFAULT NULL , " +
            "\t  \"deadLine\" varchar(64) DEFAULT NULL , " +
            "\t  \"finishTime\" varchar(64) DEFAULT NULL , " +
            "\t  \"serviceAddress\" varchar(64) DEFAULT NULL , " +
            "\t  \"cellPhone\" varchar(20) DEFAULT NULL , " +
            "\t  \"FNO\" varchar(4) DEFAULT NULL, " +
            "\t  \"isDownBaseInfoSuccess\" varchar(20) DEFAULT NULL, " +
            "\t  \"isDownVeinSuccess\" varchar(20) DEFAULT NULL, " +
            "   id integer primary key autoincrement, updatedTime TEXT);";
    //部门
    public static final String TB_Office = "office";
    /**
     * "id" here is an ordinary nullable varchar, not a key, so duplicate or NULL ids are accepted.
     */
    public static String sql66 = "CREATE TABLE IF NOT EXISTS " + TB_Office + " (" +
            "\t  \"id\" varchar(64) DEFAULT NULL ," +
            "\t  \"name\" varchar(64) DEFAULT NULL ," +
            "\t  \"parentId\" varchar(64) DEFAULT NULL , " +
            "\t  \"parentIds\" varchar(64) DEFAULT NULL , " +
            "\t  \"type\" varchar(64) DEFAULT NULL " + "\t);";
    //就医医院关系表
    public static final String TB_Hospitalitem = "hospital";
    /**
     * Like office, this table has no primary key, and its "id" column accepts duplicates.
     */
    public static String sql67 = "CREATE TABLE IF NOT EXISTS " + TB_Hospitalitem + " (" +
            "\t  \"id\" varchar(64) DEFAULT NULL ," +
            "\t  \"officeId\" varchar(64) DEFAULT NULL ," +
            "\t  \"officeIds\" varchar(64) DEFAULT NULL , " +
            "\t  \"no\" varchar(64) DEFAULT NULL , " +
            "\t  \"chineseName\" varchar(64) DEFAULT NULL ," +
            "\t  \"yinpin\" varchar(64) DEFAULT NULL ," +
            "\t  \"totalName\" varchar(64) DEFAULT NULL ," +
            "\t  \"remarks\" varchar(64) DEFAULT NULL " + "\t);";
    /**
     * The DDL for this table is sql10, further down.
     */
    public static final String TB_Init_History = "init_history";

    // 人员基础信息
    public static final String TB_Unify_Person = "photo";
    /**
     * Quoted varchar columns and unquoted TEXT columns mix here. isUpdate and isOn default to the
     * string '0', so an insert that omits them stores '0', not NULL.
     */
    public static String sql1 = "CREATE TABLE IF NOT EXISTS " + TB_Unify_Person + " (" +
            "\t  \"idCard\" varchar(25) DEFAULT NULL ," +
            "\t  \"personName\" varchar(25) DEFAULT NULL ," +
            "\t  \"photo\" varchar(60000) DEFAULT NULL ," +
            "gender TEXT, nationality TEXT, birthday TEXT, permanent_residence TEXT, issue TEXT, begin_end TEXT, " +
            "vein_status TEXT, vein_enroll_date TEXT, identify_status TEXT, identify_date TEXT, " +
            "generateId TEXT, generateTime TEXT, person_info_source TEXT, " +
            "isUpdate TEXT DEFAULT '0', " +
            "isOn TEXT DEFAULT '0', " +
            "group_id TEXT, group_ids TEXT, cell_phone TEXT, " +
            "usual_residence TEXT, contact_person TEXT, unit_name TEXT, group_name TEXT, " +
            "isUpdatedVein TEXT, isUpdatedIdentifyInfo TEXT, retiredPersonType TEXT, " +
            "updatedTime TEXT," +
            "isUpdatedBaseInfo TEXT" +
            "\t);";
    // 静脉模板表
    public static final String TB_Vein_Template = "templates";
    /**
     * veinTemplate is declared as varchar(740), but SQLite does not enforce that limit.
     */
    public static String sql9 = "CREATE TABLE IF NOT EXISTS " + TB_Vein_Template + "(" +
            "\t  \"idCard\" varchar(25) DEFAULT NULL , " +
            "\t  \"veinFingerNo\" varchar(2) DEFAULT NULL , " +
            "\t  \"veinTemplate\" varchar(740) DEFAULT NULL , " +
            "\t  \"isUpdate\" varchar(2) DEFAULT NULL , " +
            "\t  \"generatorID\" varchar(25) DEFAULT NULL , " +
            "\t  \"generateTime\" varchar(20) DEFAULT NULL , " +
            "  id integer primary key autoincrement);";
    /**
     * Unlike most tables, these columns are unquoted TEXT. deviceCode comes after the id column.
     */
    public static String sql10 = "CREATE TABLE IF NOT EXISTS " + TB_Init_History + " (" +
            "\t  ip TEXT," +
            "\t  operator TEXT, title TEXT,   id integer primary key autoincrement,deviceCode TEXT\t);";
    // 识别结果简单表(用户识别结果表)
    public static final String TB_Identify_Info = "identifyres";
    /**
     * Rows get an autoincrement id, so repeated results for the same idCard are kept as separate
     * rows.
     */
    public static String sql8 = "CREATE TABLE IF NOT EXISTS " + TB_Identify_Info + "(" +
            "\t  \"idCard\" varchar(25) DEFAULT NULL , " +
            "\t  \"appID\" varchar(64) DEFAULT NULL , " +
            "\t  \"identifyTime\" varchar(50) DEFAULT NULL , " +
            "\t  \"generatorID\" varchar(25) DEFAULT NULL , " +
            "\t  \"taskID\" varchar(64) DEFAULT NULL , " +
            "\t  \"groupID\" varchar(64) DEFAULT NULL , " +
            "\t  \"FNO\" varchar(4) DEFAULT NULL,    id integer primary key autoincrement);";
    // 操作记录
    public static final String TB_TEMP = "temp";

    // 用户关联组
    public static final String TB_Group_Person = "groupperson";
    /**
     * This table shares its column layout with taskperson, but uses groupID and groupName in place
     * of the task fields.
     */
    public static String sql7 = "CREATE TABLE IF NOT EXISTS " + TB_Group_Person + "(" +
            "\t  \"idCard\" varchar(25) DEFAULT NULL , " +
            "\t  \"personName\" varchar(64) DEFAULT NULL , " +
            "\t  \"generatorID\" varchar(25) DEFAULT NULL , " +
            "\t  \"appID\" varchar(64) DEFAULT NULL , " +
            "\t  \"groupID\" varchar(50) DEFAULT NULL , " +
            "\t  \"groupName\" varchar(25) DEFAULT NULL , " +
            "\t  \"isUpdate\" varchar(50) DEFAULT NULL , " +
            "\t  \"isOn\" varchar(25) DEFAULT NULL , " +
            "\t  \"status\" varchar(50) DEFAULT NULL , " +
            "\t  \"istatus\" varchar(25) DEFAULT NULL , " +
            "\t  \"FNO\" varchar(4) DEFAULT NULL,  " + "  id integer primary key autoincrement);";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sql1);
        db.execSQL(sql3);
        db.execSQL(sql4);
        db.execSQL(sql5);
        db.execSQL(sql6);

        db.execSQL(sql7);
        db.execSQL(sql8);
        db.execSQL(sql9);
        db.execSQL(sql10);
        db.execSQL(sql66);
        db.execSQL(sql67);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TB_User);
        db.execSQL("DROP TABLE IF EXISTS " + TB_Task_User);
        db.execSQL("DROP TABLE IF EXISTS " + TB_Task_Person);
        db.execSQL("DROP TABLE IF EXISTS " + TB_Office);
        db.execSQL("DROP TABLE IF EXISTS " + TB_Unify_Person);
        db.execSQL("DROP TABLE IF EXISTS " + TB_Group_User);
        db.execSQL("DROP TABLE IF EXISTS " + TB_Group_Person);
        db.execSQL("DROP TABLE IF EXISTS " + TB_Identify_Info);
        db.execSQL("DROP TABLE IF EXISTS " + TB_Vein_Template);
        db.execSQL("DROP TABLE IF EXISTS " + TB_Hospitalitem);
        db.execSQL("DROP TABLE IF EXISTS " + TB_Init_History);
        // Must come after the drops; without it the upgraded database would have no tables.
        onCreate(db);
    }
}
