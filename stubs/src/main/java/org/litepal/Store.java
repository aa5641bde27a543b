// Stand-in for LitePal's storage engine: maps LitePalSupport beans by reflection onto one SQLite table each.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;
import android.util.Xml;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

public final class Store {
    private static Context context;
    private static SQLiteDatabase db;
    private static final Map<Class<?>, Model> models = new ConcurrentHashMap<>();

    private static final class Model {
        String table;
        Field key;
        final List<Field> cols = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
    }

    static synchronized void init(Context c) {
        if (db != null) db.close();
        db = null;
        models.clear();
        context = c;
    }

    /** Opens the database named in assets/litepal.xml on first use and creates the mapped tables. */
    public static synchronized SQLiteDatabase db() {
        if (db != null) return db;
        String name = "litepal";
        List<String> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, null);
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                // The version element of litepal.xml is never read in this stub; LitePal upgrades
                // the tables when that version changes, while here a table only ever gains the
                // columns it lacks and none is dropped or altered.
                if (p.getName().equals("dbname")) name = p.getAttributeValue(null, "value");
                else if (p.getName().equals("mapping")) classes.add(p.getAttributeValue(null, "class"));
            }
            db = context.openOrCreateDatabase(name.endsWith(".db") ? name : name + ".db", Context.MODE_PRIVATE, null);
            for (String c : classes) model(Class.forName(c));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return db;
    }

    private static boolean integral(Class<?> t) {
        return t == int.class || t == long.class || t == short.class || t == byte.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == CharSequence.class) return "TEXT";
        if (integral(t) || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        // Fields whose type gives null here, such as Date, char, byte arrays or associated beans,
        // get no column at all in this stub; LitePal stores dates, chars and blobs and maps
        // associations to tables of their own.
        return null;
    }

    /** The mapping of a class; its table is created (or given missing columns) the first time. */
    private static Model model(Class<?> c) throws Exception {
        Model m = models.get(c);
        if (m != null) return m;
        m = new Model();
        m.table = "\"" + c.getSimpleName().toLowerCase(Locale.ROOT) + "\"";
        for (Class<?> k = c; k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                String n = f.getName().toLowerCase(Locale.ROOT);
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || n.contains("$")
                        || sqlType(f.getType()) == null || m.byName.containsKey(n)) continue;
                f.setAccessible(true);
                // Only a field named id becomes the key here; LitePal also takes a field named _id
                // as the id column.
                if (n.equals("id")) {
                    if (integral(f.getType()) && m.key == null) m.key = f;
                    continue;
                }
                m.cols.add(f);
                m.byName.put(n, f);
            }
        }
        if (m.key == null) {
            m.key = LitePalSupport.class.getDeclaredField("baseObjId");
            m.key.setAccessible(true);
        }
        m.byName.put("id", m.key);
        SQLiteDatabase d = db();
        boolean outer = d.inTransaction();
        d.beginTransaction();
        try {
            d.execSQL("CREATE TABLE IF NOT EXISTS " + m.table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> have = new HashSet<>();
            try (Cursor cur = d.rawQuery("PRAGMA table_info(" + m.table + ")", null)) {
                while (cur.moveToNext()) have.add(cur.getString(1).toLowerCase(Locale.ROOT));
            }
            for (Field f : m.cols) {
                if (!have.contains(f.getName().toLowerCase(Locale.ROOT)))
                    d.execSQL("ALTER TABLE " + m.table + " ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
            }
            d.setTransactionSuccessful();
        } finally {
            d.endTransaction();
        }
        if (!outer) models.put(c, m); // inside a caller's transaction the table may still be rolled back
        return m;
    }

    private static void bind(SQLiteProgram p, Object[] args) {
        for (int i = 0; i < args.length; i++) DatabaseUtils.bindObjectToProgram(p, i + 1, args[i]);
    }

    private static long exec(String sql, List<Object> args, boolean insert) {
        try (SQLiteStatement st = db().compileStatement(sql)) {
            bind(st, args.toArray());
            return insert ? st.executeInsert() : st.executeUpdateDelete();
        }
    }

    /** Appends the WHERE part of LitePal-style conditions (clause, then its arguments) and returns the arguments. */
    private static List<Object> where(StringBuilder sql, String[] conditions) {
        List<Object> args = new ArrayList<>();
        if (conditions == null || conditions.length == 0) return args;
        sql.append(" WHERE ").append(conditions[0]);
        args.addAll(Arrays.asList(conditions).subList(1, conditions.length));
        return args;
    }

    private static Object number(long v, Class<?> t) {
        if (t == int.class || t == Integer.class) return (int) v;
        if (t == short.class || t == Short.class) return (short) v;
        if (t == byte.class || t == Byte.class) return (byte) v;
        return v;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class || t == CharSequence.class) return c.getString(i);
        if (t == boolean.class || t == Boolean.class) return c.getLong(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        return number(c.getLong(i), t);
    }

    public static long key(LitePalSupport o) {
        try {
            Object v = model(o.getClass()).key.get(o);
            return v == null ? 0 : ((Number) v).longValue();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Inserts the bean, or rewrites its row when it already has a key; the key is then set on the bean. */
    public static void save(LitePalSupport o) throws Exception {
        Model m = model(o.getClass());
        long id = key(o);
        List<String> names = new ArrayList<>();
        List<Object> vals = new ArrayList<>();
        if (id > 0) {
            names.add("id");
            vals.add(id);
        }
        for (Field f : m.cols) {
            names.add(f.getName());
            vals.add(f.get(o));
        }
        long row = exec(names.isEmpty() ? "INSERT INTO " + m.table + " DEFAULT VALUES"
                : "INSERT OR REPLACE INTO " + m.table + " (\"" + String.join("\",\"", names) + "\") VALUES ("
                + String.join(",", Collections.nCopies(names.size(), "?")) + ")", vals, true);
        if (row < 0) throw new IllegalStateException("insert into " + m.table + " failed");
        m.key.set(o, number(row, m.key.getType()));
    }

    public static int delete(LitePalSupport o) {
        try {
            Model m = model(o.getClass());
            long id = key(o);
            if (id <= 0) return 0;
            int n = (int) exec("DELETE FROM " + m.table + " WHERE id = ?", Collections.singletonList(id), false);
            m.key.set(o, number(0, m.key.getType()));
            return n;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static int deleteAll(Class<?> c, String[] conditions) {
        try {
            StringBuilder sql = new StringBuilder("DELETE FROM " + model(c).table);
            List<Object> args = where(sql, conditions);
            return (int) exec(sql.toString(), args, false);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets the bean's non-default fields (non-null objects, non-zero/non-false primitives) on every matching row. */
    public static int updateAll(LitePalSupport o, String[] conditions) {
        try {
            Model m = model(o.getClass());
            StringBuilder sql = new StringBuilder("UPDATE " + m.table + " SET ");
            List<Object> vals = new ArrayList<>();
            for (Field f : m.cols) {
                Object v = f.get(o);
                if (v == null || f.getType().isPrimitive() && (Boolean.FALSE.equals(v)
                        || v instanceof Number && ((Number) v).doubleValue() == 0)) continue;
                sql.append(vals.isEmpty() ? "\"" : ",\"").append(f.getName()).append("\" = ?");
                vals.add(v);
            }
            if (vals.isEmpty()) return 0;
            vals.addAll(where(sql, conditions));
            return (int) exec(sql.toString(), vals, false);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> List<T> find(Class<T> c, String[] conditions, String order, boolean first) {
        try {
            Model m = model(c);
            StringBuilder sql = new StringBuilder("SELECT * FROM " + m.table);
            Object[] args = where(sql, conditions).toArray();
            if (order != null) sql.append(" ORDER BY ").append(order);
            if (first) sql.append(" LIMIT 1");
            List<T> out = new ArrayList<>();
            try (Cursor cur = db().rawQueryWithFactory((d, driver, table, query) -> {
                bind(query, args);
                return new SQLiteCursor(driver, table, query);
            }, sql.toString(), null, null)) {
                while (cur.moveToNext()) {
                    T o = c.getDeclaredConstructor().newInstance();
                    for (int i = 0; i < cur.getColumnCount(); i++) {
                        Field f = m.byName.get(cur.getColumnName(i).toLowerCase(Locale.ROOT));
                        if (f != null && !cur.isNull(i)) f.set(o, read(cur, i, f.getType()));
                    }
                    out.add(o);
                }
            }
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> List<T> findAll(Class<T> c, long[] ids) {
        if (ids.length == 0) return find(c, null, null, false);
        StringBuilder clause = new StringBuilder("id IN (");
        String[] conditions = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            clause.append(i == 0 ? "?" : ",?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = clause.append(')').toString();
        return find(c, conditions, null, false);
    }
}
