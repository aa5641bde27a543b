/*
 * Stores and reads local records for offices, hospital items, collectors, groups, vein templates
 * and per-person task, group, photo and identification rows in a SQLite database reached through
 * SQLiteHelper. Each query and update method gets the writable database from the helper on every
 * call, then runs ContentValues inserts, parameterized deletes or cursor reads by column position.
 * Several insert methods first delete the row with the same key, so calling them again replaces a
 * record instead of adding a second one. Table creation runs SQL strings held by SQLiteHelper, and
 * rebuildDB, clearTable and dropTable empty or remove tables by name.
 */
package com.welrevel.znitproject.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrevel.znitproject.main.bean.HospitalItem;
import com.welrevel.znitproject.manager.bean.Admin;
import com.welrevel.znitproject.manager.bean.Group;
import com.welrevel.znitproject.manager.bean.NoTemplates;
import com.welrevel.znitproject.manager.bean.OfficeModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DatabaseService {
    private SQLiteHelper dbHelper;
    private int DB_VERSION = 3;


    public DatabaseService(Context mContext) {
        dbHelper = new SQLiteHelper(mContext);

    }

    /**
     * The table name is concatenated into the SQL because placeholders bind only values, not
     * identifiers, so tableName must be a plain table name. IF EXISTS turns a missing table into a
     * no-op.
     */
    public void dropTable(String tableName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * Removes every row but keeps the table definition, unlike dropTable; DELETE on a table that
     * does not exist makes execSQL throw.
     */
    public void clearTable(String tableName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + tableName);
    }

    /**
     * 插入
     */
    public boolean insertOfficeInfo(OfficeModel officeInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put("id", officeInfo.getId());
        initialValues.put("name", officeInfo.getName());
        initialValues.put("parentId", officeInfo.getParentId());
        initialValues.put("parentIds", officeInfo.getParentIds());
        initialValues.put("type", officeInfo.getType());

        // insert returns the new row id, or -1 on error, so did > 0 means the row was stored. The
        // office table gets no delete first, so whether a repeated id is added again or rejected
        // depends on the table's constraints.
        long did = db.insert("office", null, initialValues);
        if (did > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 插入HospitalItem
     */
    public boolean insertHospitalItem(HospitalItem item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put("id", item.getId());
        initialValues.put("officeId", item.getOfficeId());
        initialValues.put("officeIds", item.getOfficeIds());
        initialValues.put("no", item.getNo());
        initialValues.put("chineseName", item.getChineseName());
        initialValues.put("yinpin", item.getYinpin());
        initialValues.put("totalName", item.getTotalName());
        initialValues.put("remarks", item.getRemarks());
        // Same -1-on-error test as insertOfficeInfo; hospital rows are also inserted without
        // deleting an earlier row first.
        long dic = db.insert("hospital", null, initialValues);
        if (dic > 0)
            return true;
        else
            return false;
    }

    public boolean insertGroupInfo(Group config) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Deleting any row with the same idCard and groupID first makes this a replace on that
        // pair. The delete and the insert are separate statements, so if the insert then fails the
        // pair has no row.
        db.delete("mgroup", "idCard=? and groupID=?",
                new String[]{String.valueOf(config.getIdCard()), String.valueOf(config.getGroupID())});

        ContentValues initialValues = new ContentValues();
        initialValues.put("idCard", config.getIdCard());
        initialValues.put("groupName", config.getGroupName());
        initialValues.put("groupID", config.getGroupID());
        initialValues.put("groupPID", config.getGroupPID());
        initialValues.put("groupPIDs", config.getGroupPIDs());

        // sort is the column getGroupList orders by.
        initialValues.put("sort", config.getSort());
        initialValues.put("appID", config.getAppID());

        long dic = db.insert("mgroup", null, initialValues);
        if (dic > 0) {
            return true;
        } else {
            return false;
        }
    }

    public ArrayList<Group> getGroupList(String idCard) {
        ArrayList<Group> list = new ArrayList<Group>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Rows are read by position, so indexes 0 to 4 follow the column order of the mgroup
        // table, not the order the insert puts them in.
        Cursor cu = db.rawQuery("select * from mgroup where idCard=? order by sort", new String[]{String.valueOf(idCard)});
        // An empty result skips the loop and returns an empty list, never null.
        if (cu.getCount() > 0) {
            cu.moveToFirst();
            while (!cu.isAfterLast()) {
                Group config = new Group();
                config.setAppID(cu.getString(0));
                config.setGroupName(cu.getString(1));
                config.setGroupID(cu.getString(2));
                config.setGroupPID(cu.getString(3));
                config.setGroupPIDs(cu.getString(4));
                // idCard is taken from the argument rather than the cursor, since every returned
                // row matched it.
                config.setIdCard(idCard);
                list.add(config);
                cu.moveToNext();
            }
        }
        cu.close();
        return list;

    }

    /**
     * Keyed on idCard: an earlier collector row with this idCard is replaced, while a row with the
     * same loginName but another idCard is kept.
     */
    public boolean insertCollectorInfo(Admin admin) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
//        检查数据库中是否有相同的id记录，如果有，则删除
        db.delete("collector", "idCard=?", new String[]{String.valueOf(admin.getIdCard())});
        ContentValues initialValues = new ContentValues();
        initialValues.put("idCard", admin.getIdCard());
        initialValues.put("personName", admin.getPersonName());
        initialValues.put("userID", admin.getUserID());
        initialValues.put("level", admin.getLevel());
        initialValues.put("veinTemplates", admin.getVeinTemplates());
        initialValues.put("loginName", admin.getLoginName());
        initialValues.put("passWorld", admin.getPassWorld());
        initialValues.put("resultData", admin.getResultData());
        long dic = db.insert("collector", null, initialValues);
        if (dic > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same columns as insertCollectorInfo but keyed on loginName. For example, a stored row
     * (idCard "A", loginName "u1") is removed by a new Admin with idCard "B" and loginName "u1". A
     * stored row with idCard "B" under another login name stays, so the table can then hold two
     * rows for "B".
     */
    public boolean insertUserInformation(Admin admin) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("collector", "loginName=?", new String[]{String.valueOf(admin.getLoginName())});

        ContentValues initialValues = new ContentValues();
        initialValues.put("idCard", admin.getIdCard());
        initialValues.put("personName", admin.getPersonName());
        initialValues.put("userID", admin.getUserID());
        initialValues.put("level", admin.getLevel());
        initialValues.put("veinTemplates", admin.getVeinTemplates());
        initialValues.put("loginName", admin.getLoginName());
        initialValues.put("passWorld", admin.getPassWorld());
        initialValues.put("resultData", admin.getResultData());

        long dic = db.insert("collector", null, initialValues);
        if (dic > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 重建数据库，删除所有表的sql
     */
    public void rebuildDB() {
        String dropAll = "delete from ";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // These are row deletes only: all nine tables keep their definitions, and the office and
        // hospital tables are not emptied here.
        db.execSQL(dropAll + "photo");
        db.execSQL(dropAll + "temp");
        db.execSQL(dropAll + "collector");
        db.execSQL(dropAll + "task");
        db.execSQL(dropAll + "mgroup");
        db.execSQL(dropAll + "taskperson");
        db.execSQL(dropAll + "groupperson");
        db.execSQL(dropAll + "identifyres");
        db.execSQL(dropAll + "templates");
    }

    /**
     * Closes the database object the helper returns, whereas close() below goes through the helper
     * itself.
     */
    public void closeDatabase() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.close();
    }

    public void close() {
        dbHelper.close();
    }

    public SQLiteDatabase getDB() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * Each create method runs one SQL string from the helper (sql1, then sql3 to sql9) with no
     * existence check of its own, so whether a second call fails depends on that SQL.
     */
    public void createPhotoTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(dbHelper.sql1);
    }

    public void createCollectorTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(dbHelper.sql3);
    }

    public void createTaskTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(dbHelper.sql4);
    }

    public void createGroupTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(dbHelper.sql5);
    }

    public void createTaskpersonTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(dbHelper.sql6);
    }

    public void createGrouppersonTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(dbHelper.sql7);
    }

    public void createIdentifyresTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(dbHelper.sql8);
    }

    public void createTemplatesTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(dbHelper.sql9);
    }

    public boolean insertTemp(String veinFingerNo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();


        ContentValues initialValues = new ContentValues();
        java.util.Date date = new java.util.Date();

        initialValues.put("veinFingerNo", veinFingerNo);
        // creatTime is the current time as text, year-month-day then hours:minutes:seconds on a
        // 24-hour clock in the default time zone.
        initialValues.put("creatTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));

        long tid = db.insert("temp", null, initialValues);

        if (tid > 0)
            return true;
        else
            return false;
    }

    public boolean insertTemplatesInfo(NoTemplates templates) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The delete runs after the empty check. A call with an empty veinFingerNo or
        // veinTemplate keeps the stored row for that finger and returns false.
        ContentValues initialValues = new ContentValues();
        // equals is called on both values, so a null veinFingerNo or veinTemplate throws
        // NullPointerException instead of returning false.
        if (templates.getVeinFingerNo().equals("") || templates.getVeinTemplate().equals(""))
            return false;
        else {
            // Removing the earlier template for the same idCard and finger keeps one row per
            // finger; delOneFinger deletes by this same pair.
            db.delete("templates", "idCard=? and veinFingerNo=?",
                    new String[]{String.valueOf(templates.getIdCard()), String.valueOf(templates.getVeinFingerNo())});
            java.util.Date date = new java.util.Date();
            initialValues.put("idCard", templates.getIdCard());
            initialValues.put("veinFingerNo", templates.getVeinFingerNo());
            initialValues.put("veinTemplate", templates.getVeinTemplate());
            initialValues.put("isUpdate", templates.getIsUpdate());
            initialValues.put("generatorID", templates.getGeneratorID());
            // generateTime comes from the clock at this call, not from templates.
            initialValues.put("generateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
            long tid = db.insert("templates", null, initialValues);
            if (tid > 0)
                return true;
            else
                return false;

        }
    }

    public ArrayList<OfficeModel> getOffidList() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Query with all nulls is a select of every row and column of office with no ordering;
        // indexes 0 to 4 follow the table's column order.
        Cursor cu = db.query("office", null, null, null, null, null, null);
        ArrayList<OfficeModel> vec = new ArrayList<>();
        if (cu.getCount() > 0) {
            cu.moveToFirst();
            while (!cu.isAfterLast()) {
                OfficeModel officeModel = new OfficeModel();
                officeModel.setId(cu.getString(0));
                officeModel.setName(cu.getString(1));
                officeModel.setParentId(cu.getString(2));
                officeModel.setParentIds(cu.getString(3));
                officeModel.setType(cu.getString(4));
                vec.add(officeModel);
                cu.moveToNext();
            }
        }
        cu.close();
        return vec;
    }

    /**
     * Scans a fresh read of the whole hospital table and returns the chineseName of the first row
     * whose id equals the argument. Returns "" when none matches, for example id "7" with no such
     * row.
     */
    public String getHospItemById(String id) {
        ArrayList<HospitalItem> list = getHospitalItem();
        for (int i = 0; i < getHospitalItem().size(); i++) {
            if (list.get(i).getId().equals(id)) {
                return list.get(i).getChineseName();
            }
        }
        return "";
    }

    public ArrayList<HospitalItem> getHospitalItem() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cu = db.query("hospital", null, null, null, null, null, null);
        ArrayList<HospitalItem> hospitalItems = new ArrayList<>();
        if (cu.getCount() > 0) {
            cu.moveToFirst();
            while (!cu.isAfterLast()) {
                HospitalItem item = new HospitalItem();
                item.setId(cu.getString(0));
                item.setOfficeId(cu.getString(1));
                item.setOfficeIds(cu.getString(2));
                item.setNo(cu.getString(3));
                item.setChineseName(cu.getString(4));
                item.setYinpin(cu.getString(5));
                item.setTotalName(cu.getString(6));
                item.setRemarks(cu.getString(7));
                hospitalItems.add(item);
                cu.moveToNext();
            }
        }
        cu.close();
        return hospitalItems;
    }

    public ArrayList<Admin> getCollector() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cu = db.query("collector", null, null, null, null, null, null);
        ArrayList<Admin> vec = new ArrayList<>();
        if (cu.getCount() > 0) {
            cu.moveToFirst();
            while (!cu.isAfterLast()) {
                Admin admin = new Admin();
                admin.setIdCard(cu.getString(0));
                admin.setPersonName(cu.getString(1));
                admin.setUserID(cu.getString(2));
                // Positions 3 and 4 go to setVeinTemplates2 and setLevel, following the collector
                // table's column order rather than the put order in insertCollectorInfo.
                admin.setVeinTemplates2(cu.getString(3));
                admin.setLevel(cu.getString(4));
                admin.setLoginName(cu.getString(5));
                admin.setPassWorld(cu.getString(6));
                admin.setResultData(cu.getString(7));
                vec.add(admin);
                cu.moveToNext();
            }
        }
        cu.close();
        return vec;

    }

    public boolean delPersonByIDCardAndTaskID(String idCard, String taskID) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // taskID is matched exactly, so taskID "1" does not delete rows whose taskID is "12" or
        // "21".
        int nums = db.delete("taskperson", "taskID=? and idCard=?",
                new String[]{String.valueOf(taskID), String.valueOf(idCard)});
        // delete returns the number of rows removed, so true means at least one matched.
        if (nums > 0)
            return true;
        else
            return false;
    }

    public boolean delPersonByIDCardAndGroupID(String idCard, String groupID) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Same exact match on groupID: "3" does not hit "13" or "30".
        int nums = db.delete("groupperson", "groupID=? and idCard=?",
                new String[]{String.valueOf(groupID), String.valueOf(idCard)});
        if (nums > 0)
            return true;
        else
            return false;
    }

    /**
     * The boolean results of the three helper deletes are ignored, so all five deletes run even
     * when the person has no rows in some tables.
     */
    public void delPerson(String idCard) {
        delPersonPhoto(idCard);
        delPersonTemplates(idCard);
        delIdentifyres(idCard);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("taskperson", "idCard=?", new String[]{String.valueOf(idCard)});
        db.delete("groupperson", "idCard=?", new String[]{String.valueOf(idCard)});

    }

    public boolean delPersonByTaskID(String taskID) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Exact match on taskID, as in delPersonByIDCardAndTaskID.
        int nums = db.delete("taskperson", "taskID=?", new String[]{String.valueOf(taskID)});
        if (nums > 0)
            return true;
        else
            return false;
    }

    /**
     * Removes every member row of one group; returns false when that group had no rows.
     */
    public boolean delPersonByGroupID(String groupID) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int nums = db.delete("groupperson", "groupID=?", new String[]{String.valueOf(groupID)});
        if (nums > 0)
            return true;
        else
            return false;
    }

    public boolean delPersonPhoto(String idCard) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int nums = db.delete("photo", "idCard=?", new String[]{String.valueOf(idCard)});
        if (nums > 0)
            return true;
        else
            return false;
    }

    public boolean delIdentifyres(String idCard) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int nums = db.delete("identifyres", "idCard=?", new String[]{String.valueOf(idCard)});
        if (nums > 0)
            return true;
        else
            return false;
    }

    public boolean delPersonTemplates(String idCard) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int nums = db.delete("templates", "idCard=?", new String[]{String.valueOf(idCard)});
        if (nums > 0)
            return true;
        else
            return false;
    }

    /**
     * Only the template for this one finger goes; other fingers under the same idCard stay.
     */
    public boolean delOneFinger(String idCard, String no) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int nums = db.delete("templates", "idCard=? and veinFingerNo=?",
                new String[]{String.valueOf(idCard), String.valueOf(no)});
        if (nums > 0)
            return true;
        else
            return false;
    }

}
