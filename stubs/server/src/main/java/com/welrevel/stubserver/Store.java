// Stand-in backend: the server's data (seed file plus everything posted), kept in memory, and the rules shared by REST and SOAP.
package com.welrevel.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern REL = Pattern.compile("now(?:([+-]\\d+)d)?");
    final JSONObject db;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private long nextId = 10000;

    Store(Path seed) throws IOException {
        String text;
        if (seed != null) text = Files.readString(seed);
        else try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        db = JSON.parseObject(text, Feature.OrderedField);
        resolveTimes(db);
    }

    /** Seed values "now", "now-3d", "now+30d" become times relative to the start. */
    private static void resolveTimes(Object node) {
        if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) node).entrySet()) {
                Matcher m = e.getValue() instanceof String ? REL.matcher((String) e.getValue()) : null;
                if (m != null && m.matches())
                    e.setValue(LocalDateTime.now().plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1))).format(TIME));
                else resolveTimes(e.getValue());
            }
        } else if (node instanceof JSONArray) ((JSONArray) node).forEach(Store::resolveTimes);
    }

    // ---- plain helpers ----
    static String now() { return LocalDateTime.now().format(TIME); }

    static String s(Object v) {
        if (v == null) return "";
        if (v instanceof Number && ((Number) v).doubleValue() == Math.rint(((Number) v).doubleValue()))
            return String.valueOf(((Number) v).longValue());
        return v.toString();
    }

    static long id(Object v) {
        String t = s(v).trim();
        try { return Long.parseLong(t); } catch (NumberFormatException e) { /* not a whole number */ }
        try { return (long) Double.parseDouble(t); } catch (NumberFormatException e) { return -1; }
    }

    static boolean same(Object a, Object b) {
        String x = s(a).trim(), y = s(b).trim();
        if (x.equals(y)) return true;
        long i = id(x);
        return i != -1 && i == id(y);
    }

    static boolean blank(Object v) { return s(v).trim().isEmpty(); }

    /** The named fields of o (ids as numbers, text as strings) in a new object. */
    static JSONObject pick(JSONObject o, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) if (o.get(k) != null) r.put(k, o.get(k));
        return r;
    }

    /** Turns the named fields of a posted object into numeric ids. */
    static JSONObject ids(JSONObject o, String... keys) {
        for (String k : keys) if (!blank(o.get(k)) && id(o.get(k)) != -1) o.put(k, id(o.get(k)));
        return o;
    }

    JSONArray list(String name) {
        JSONArray a = db.getJSONArray(name);
        if (a == null) db.put(name, a = new JSONArray());
        return a;
    }

    Stream<JSONObject> rows(String name) {
        JSONArray a = list(name);
        return IntStream.range(0, a.size()).mapToObj(a::getJSONObject);
    }

    List<JSONObject> where(String name, Predicate<JSONObject> p) { return rows(name).filter(p).collect(Collectors.toList()); }

    JSONObject find(String name, String key, Object v) {
        return blank(v) ? null : rows(name).filter(o -> same(o.get(key), v)).findFirst().orElse(null);
    }

    JSONObject add(String name, JSONObject o) { list(name).add(o); return o; }

    long newId() { return ++nextId; }

    // ---- operators and tokens ----
    JSONObject login(String loginName, String password) {
        JSONObject u = find("users", "loginName", loginName);
        return u != null && s(u.get("password")).equals(password) ? u : null;
    }

    String token(JSONObject user) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, user);
        return t;
    }

    JSONObject user(String token) { return token == null ? null : tokens.get(token); }

    // ---- offices ----
    JSONObject office(Object id) { return find("offices", "id", id); }

    String officeName(Object id) { JSONObject o = office(id); return o == null ? "" : o.getString("name"); }

    /** Ids of an office's ancestors, root first: "0,100,". */
    String parentIds(Object id) {
        JSONObject o = office(id);
        if (o == null || blank(o.get("pId")) || same(o.get("pId"), 0)) return "0,";
        return parentIds(o.get("pId")) + s(o.get("pId")) + ",";
    }

    /** The hospital an office belongs to (itself when it is one). */
    long hospitalOf(Object officeId) {
        JSONObject o = office(officeId);
        if (o == null) return -1;
        return blank(o.get("pId")) || same(o.get("pId"), 0) ? id(o.get("id")) : hospitalOf(o.get("pId"));
    }

    // ---- persons and their biometrics ----
    JSONObject person(String idCard) { return find("persons", "idCard", idCard); }

    String personName(String idCard, String fallback) {
        JSONObject p = person(idCard);
        return p != null && !blank(p.get("name")) ? p.getString("name") : fallback;
    }

    JSONObject upsertPerson(String idCard) {
        JSONObject p = person(idCard);
        return p != null ? p : add("persons", new JSONObject(true).fluentPut("idCard", idCard));
    }

    List<JSONObject> veins(String idCard) { return where("veins", v -> same(v.get("idCard"), idCard)); }

    List<JSONObject> faces(String idCard) { return where("faces", f -> same(f.get("idCard"), idCard)); }

    String veinStatus(String idCard) { return veins(idCard).isEmpty() ? "0" : "1"; }

    String faceStatus(String idCard) { return faces(idCard).isEmpty() ? "0" : "1"; }

    /** Stores one finger's template, replacing the same finger of the person. */
    void putVein(JSONObject v) {
        list("veins").removeIf(o -> same(((JSONObject) o).get("idCard"), v.get("idCard")) && same(((JSONObject) o).get("fingerNo"), v.get("fingerNo")));
        v.put("fingerNo", s(v.get("fingerNo")));
        if (blank(v.get("generateTime"))) v.put("generateTime", now());
        add("veins", v);
    }

    void putFace(JSONObject f) {
        list("faces").removeIf(o -> same(((JSONObject) o).get("idCard"), f.get("idCard")));
        f.put("createTime", now());
        add("faces", f);
    }

    // ---- tasks ----
    JSONObject task(Object taskId) { return find("tasks", "taskId", taskId); }

    boolean overdue(JSONObject task) { return !blank(task.get("endTime")) && task.getString("endTime").compareTo(now()) < 0; }

    /** Inpatients of an inpatient audit task (type 2). */
    List<JSONObject> taskInpatients(JSONObject task) {
        JSONArray ids = task.getJSONArray("inpatientIds");
        return ids == null ? List.of() : ids.stream().map(i -> find("inpatients", "inpatientId", i)).filter(i -> i != null).collect(Collectors.toList());
    }

    /** An inpatient is audited in a task once a passed REST detail or any SOAP check is stored for it. */
    boolean audited(Object inpatientId, Object taskId) {
        return rows("iptDetails").anyMatch(d -> same(d.get("autPersonId"), inpatientId) && same(d.get("taskId"), taskId) && same(d.get("result"), "1"))
                || rows("checks").anyMatch(c -> same(c.get("inpatientId"), inpatientId) && same(c.get("taskId"), taskId));
    }

    /** Work-injury person appraised in its task: a passed certification log. */
    boolean appraised(JSONObject ap) {
        return rows("autLogs").anyMatch(l -> same(l.get("autPersonId"), ap.get("autPersonId")) && same(l.get("taskId"), ap.get("taskId")) && same(l.get("result"), "1"));
    }

    /** A task with its counters and status: "0" all done, "1" running, "2" overdue. */
    JSONObject taskView(JSONObject t) {
        long total, done;
        if (same(t.get("type"), "1")) {
            List<JSONObject> aps = where("autPersons", a -> same(a.get("taskId"), t.get("taskId")));
            total = aps.size();
            done = aps.stream().filter(this::appraised).count();
        } else {
            List<JSONObject> ips = taskInpatients(t);
            total = ips.size();
            done = ips.stream().filter(i -> audited(i.get("inpatientId"), t.get("taskId"))).count();
        }
        JSONObject r = pick(t, "taskId", "taskNum", "type", "deptId", "hosId", "startTime", "endTime");
        r.put("deptName", officeName(t.get("deptId")));
        r.put("hosName", officeName(t.get("hosId")));
        r.put("tTotal", total);
        r.put("completeNum", done);
        r.put("status", total > 0 && done == total ? "0" : overdue(t) ? "2" : "1");
        return r;
    }

    // ---- treatment plans (visits with one log per treatment item) ----
    JSONObject item(Object diaId) { return find("items", "diaId", diaId); }

    JSONObject newVisit(String idCard, String name, Object deptId, Object hosDeptId, Object userId) {
        long vid = newId();
        return add("visits", ids(new JSONObject(true).fluentPut("visitId", vid).fluentPut("visitNo", "V" + vid)
                .fluentPut("idCard", idCard).fluentPut("name", name).fluentPut("deptId", deptId).fluentPut("hosDeptId", hosDeptId)
                .fluentPut("userId", userId).fluentPut("createTime", now()), "deptId", "hosDeptId", "userId"));
    }

    JSONObject newLog(JSONObject visit, JSONObject item) {
        return add("diaAutLogs", new JSONObject(true).fluentPut("diaAutId", newId()).fluentPut("visitNo", visit.get("visitNo"))
                .fluentPut("diaId", item.get("diaId")).fluentPut("diaName", item.get("diaName")).fluentPut("idCard", visit.get("idCard"))
                .fluentPut("name", visit.get("name")).fluentPut("hosDeptId", visit.get("hosDeptId")).fluentPut("createTime", now())
                .fluentPut("inStatus", "0").fluentPut("outStatus", "0"));
    }

    /** Logs of a person not yet signed out. */
    List<JSONObject> openLogs(String idCard) {
        return where("diaAutLogs", l -> same(l.get("idCard"), idCard) && !same(l.get("outStatus"), "1"));
    }

    /** A log with its item's timing, as the app reads it. */
    JSONObject logView(JSONObject l) {
        JSONObject r = pick(l, "diaAutId", "diaId", "diaName", "idCard", "name", "visitNo", "inStatus", "outStatus", "startTime", "offTime", "inBioType", "outBioType");
        JSONObject it = item(l.get("diaId"));
        if (it != null) r.putAll(pick(it, "duration", "minDeviation", "maxDeviation"));
        return r;
    }

    /** Why a log can't be signed in (isIn) or out now, or null. */
    String signError(JSONObject l, boolean isIn) {
        if (isIn) return same(l.get("inStatus"), "1") ? "该项目已签到" : null;
        return !same(l.get("inStatus"), "1") ? "该项目尚未签到" : same(l.get("outStatus"), "1") ? "该项目已签退" : null;
    }

    void sign(JSONObject l, boolean isIn, String time, String bioType, String photo, String remarks) {
        String p = isIn ? "in" : "out";
        l.put(p + "Status", "1");
        l.put(isIn ? "startTime" : "offTime", blank(time) ? now() : time);
        l.put(p + "BioType", bioType);
        l.put(p + "Photo", photo);
        l.put("remarks" + (isIn ? "In" : "Out"), remarks);
    }

    // ---- inpatients ----
    JSONObject inpatient(Object id) { return find("inpatients", "inpatientId", id); }

    /** Inpatient as the REST calls send it. */
    JSONObject inpatientView(JSONObject i) {
        JSONObject r = pick(i, "inpatientId", "visitNo", "name", "idCard", "sex", "roomNo", "bedNo", "address", "deptId", "disease",
                "diseaseName", "hosDeptId", "parentId", "imgPath", "inTime", "outTime", "remark", "cost", "total");
        String idCard = i.getString("idCard");
        r.put("hosDeptName", officeName(i.get("hosDeptId")));
        r.put("hosName", officeName(i.get("parentId")));
        r.put("veinStatus", veinStatus(idCard));
        r.put("faceStatus", faceStatus(idCard));
        r.put("fingerPrintStatus", "0");
        String today = now().substring(0, 10);
        r.put("inStatus", rows("inpatientAutLogs").anyMatch(l -> same(l.get("autPersonId"), i.get("inpatientId"))
                && same(l.get("result"), "1") && s(l.get("identifyTime")).startsWith(today)) ? "1" : "0");
        r.put("outStatus", outStatus(i));
        return r;
    }

    String outStatus(JSONObject i) {
        return rows("dischargeLogs").anyMatch(l -> same(l.get("autPersonId"), i.get("inpatientId")) && same(l.get("result"), "1")) ? "1" : "0";
    }

    /** Agents who act for a person. */
    List<JSONObject> agentsOf(String ownerIdCard) { return where("agents", a -> same(a.get("ownerIdCard"), ownerIdCard)); }
}
