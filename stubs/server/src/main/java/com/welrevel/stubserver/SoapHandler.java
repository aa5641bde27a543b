// Stand-in backend: the SOAP 1.1 services (VeinDevM, HospitalInpatient, FaceRemM, ZNITService, SyncVeinServer); each reply's
// return property is the XML text <root><code>1001</code><message>..</message><datas><data>..</data></datas></root>, 1002 = no data.
package com.welrevel.stubserver;

import static com.welrevel.stubserver.Store.blank;
import static com.welrevel.stubserver.Store.pick;
import static com.welrevel.stubserver.Store.s;
import static com.welrevel.stubserver.Store.same;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class SoapHandler implements HttpHandler {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private final Store st;

    SoapHandler(Store st) { this.st = st; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            Element call = child(child(parse(ex.getRequestBody().readAllBytes()), "Body"), null);
            JSONObject p = new JSONObject(true);
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) continue;
                if ("xmlBody".equals(n.getLocalName()) && !n.getTextContent().isBlank()) {
                    Element data = child(parse(n.getTextContent().getBytes(StandardCharsets.UTF_8)), "data");
                    for (Node d = data == null ? null : data.getFirstChild(); d != null; d = d.getNextSibling())
                        if (d instanceof Element) p.put(d.getLocalName(), d.getTextContent().trim());
                } else p.put(n.getLocalName(), n.getTextContent().trim());
            }
            String m = call.getLocalName();
            JSONObject root = call(m, p);
            if (root == null) throw new IllegalArgumentException("未知方法: " + m);
            StringBuilder inner = new StringBuilder();
            xml(inner, "root", root);
            body = "<ns1:" + m + "Response xmlns:ns1=\"" + esc(s(call.getNamespaceURI())) + "\"><return>" + esc(inner.toString()) + "</return></ns1:" + m + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body
                + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Element parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
    }

    private static Element child(Element e, String localName) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        throw new IllegalArgumentException("缺少元素 " + localName);
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** A map becomes child elements, a list repeats the element, anything else is its text. */
    private static void xml(StringBuilder sb, String name, Object v) {
        if (v instanceof List) { for (Object o : (List<?>) v) xml(sb, name, o); return; }
        sb.append('<').append(name).append('>');
        if (v instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) xml(sb, s(e.getKey()), e.getValue());
        else sb.append(esc(s(v)));
        sb.append("</").append(name).append('>');
    }

    private static JSONObject res(String code, String msg) { return new JSONObject(true).fluentPut("code", code).fluentPut("message", msg); }

    private static JSONObject err(String msg) { return res("1000", msg); }

    private static JSONObject none() { return res("1002", "未查询到数据数据不存在").fluentPut("datas", new JSONObject()); }

    private static JSONObject done(List<JSONObject> data) { return res("1001", "成功").fluentPut("datas", new JSONObject().fluentPut("data", data)); }

    private static JSONObject list(List<JSONObject> data) { return data.isEmpty() ? none() : done(data); }

    private JSONObject call(String m, JSONObject p) {
        String idCard = p.getString("idCard");
        switch (m) {
            // ---- VeinDevM: operators, groups, persons ----
            case "getUserTmpsByS100": {
                JSONObject app = st.find("apps", "appId", p.get("appId"));
                if (app == null) return err("应用不存在");
                JSONArray devices = app.getJSONArray("devices");
                if (devices == null || devices.stream().noneMatch(d -> same(d, p.get("deviceS100Id")))) return err("设备未在该应用登记");
                return list(st.where("users", u -> same(u.get("appId"), app.get("appId"))).stream().map(this::operator).collect(Collectors.toList()));
            }
            case "getUserAndLogin": {
                JSONObject u = st.find("users", "loginName", p.get("loginName"));
                return u == null ? none() : done(List.of(operator(u).fluentPut("postCode", u.get("postCode")).fluentPut("deptId", u.get("deptId"))
                        .fluentPut("hosDeptId", u.get("hosDeptId")).fluentPut("parentId", u.get("parentId")).fluentPut("appId", u.get("appId"))));
            }
            case "userLogin": {
                JSONObject u = st.login(p.getString("loginName"), p.getString("password"));
                return u == null ? err("用户名或密码错误") : done(List.of(new JSONObject(true).fluentPut("appId", u.get("appId")).fluentPut("idCard", u.get("idCard"))
                        .fluentPut("name", u.get("userName")).fluentPut("loginName", u.get("loginName")).fluentPut("id", u.get("userId"))));
            }
            case "getGroups":
                return list(st.where("groups", g -> same(g.get("appId"), p.get("appId")) && (same(p.get("isResultRoot"), "1") || !same(g.get("parentId"), "0")))
                        .stream().map(g -> pick(g, "id", "name", "parentId", "parentIds", "sort")).collect(Collectors.toList()));
            case "getPerson": {
                JSONObject person = st.person(idCard);
                if (person == null) return done(List.of());
                JSONObject r = pick(person, "idCard", "name", "gender", "sex", "groupId", "personInfoSource", "cellPhone", "nationality", "birthday", "permanentResidence",
                        "issue", "beginEnd", "idPhoto", "retiredPersonType", "veinEnrollDate");
                JSONObject g = st.find("groups", "id", person.get("groupId"));
                r.put("groupName", g == null ? "" : g.get("name"));
                r.put("veinStatus", st.veins(idCard).isEmpty() ? "1" : "3");
                r.put("faceStatus", st.faces(idCard).isEmpty() ? "1" : "5");
                return done(List.of(r));
            }
            case "addPerson": {
                if (blank(idCard) || blank(p.get("name"))) return err("身份证号和姓名不能为空");
                JSONObject person = st.upsertPerson(idCard);
                person.putAll(p);
                person.remove("dealingId");
                if (!blank(p.get("gender"))) person.put("sex", same(p.get("gender"), "1") ? "0" : same(p.get("gender"), "2") ? "1" : "2");
                return done(List.of());
            }
            case "updateMasterPerson": {
                JSONObject person = st.person(idCard);
                if (person == null) return err("人员不存在");
                person.putAll(pick(p, "name", "veinStatus", "groupId"));
                person.put("veinEnrollDate", p.get("veinEnrollTime"));
                return done(List.of());
            }
            case "getAppParameter": {
                JSONObject app = st.find("apps", "appId", p.get("appId"));
                return app == null ? none() : done(List.of(new JSONObject(true).fluentPut("IsRzbd", app.get("isRzbd")).fluentPut("IsEnableFace", app.get("isEnableFace"))));
            }
            case "saveIdentify":
            case "saveVeinIdentifyResult":
                if (st.person(idCard) == null) return err("人员不存在");
                st.add("identifyLogs", p.fluentPut("method", m).fluentPut("time", Store.now()));
                return done(List.of());
            // ---- ZNITService and FaceRemM: templates and faces ----
            case "importVeinData": {
                if (blank(idCard)) return err("身份证号不能为空");
                JSONObject tpls;
                try { tpls = JSON.parseObject(p.getString("veinTemplates")); } catch (RuntimeException e) { return err("静脉模板格式错误"); }
                if (tpls == null || tpls.isEmpty()) return err("静脉模板不能为空");
                for (Map.Entry<String, Object> e : tpls.entrySet()) {
                    String[] parts = s(e.getValue()).split(",");
                    if (parts.length < 2) return err("静脉模板格式错误");
                    st.putVein(new JSONObject(true).fluentPut("idCard", idCard).fluentPut("name", p.get("name")).fluentPut("fingerNo", e.getKey()).fluentPut("algId", parts[0])
                            .fluentPut("template", parts[1]).fluentPut("veinImg", parts.length > 2 ? parts[2] : null).fluentPut("generateTime", p.get("generateTime"))
                            .fluentPut("createBy", p.get("generatorID")));
                }
                return done(List.of());
            }
            case "getVeinTemplates":
                return list(st.veins(idCard).stream().filter(v -> (blank(v.get("algId")) || blank(p.get("algId")) || same(v.get("algId"), p.get("algId")))
                        && (blank(p.get("generateTime")) || s(v.get("generateTime")).compareTo(p.getString("generateTime")) > 0))
                        .map(v -> new JSONObject(true).fluentPut("veinTemplate", v.get("template")).fluentPut("veinFingerNo", v.get("fingerNo"))
                                .fluentPut("generateTime", v.get("generateTime")).fluentPut("algId", v.get("algId"))).collect(Collectors.toList()));
            case "getFaceImageByIdCard": {
                int max = blank(p.get("maxNum")) ? Integer.MAX_VALUE : (int) Store.id(p.get("maxNum"));
                return list(st.faces(idCard).stream().limit(Math.max(max, 0)).map(f -> new JSONObject(true).fluentPut("faceImages", f.get("faceImg"))
                        .fluentPut("createTime", f.get("createTime"))).collect(Collectors.toList()));
            }
            // ---- SyncVeinServer: network vein verification ----
            case "getChallengeId": {
                String c = UUID.randomUUID().toString();
                st.add("challenges", new JSONObject(true).fluentPut("challengeId", c).fluentPut("time", Store.now()));
                return res("1001", "成功").fluentPut("challengeId", c);
            }
            case "verify": {
                String[] sent = VeinMatch.open(s(p.get("veinTemplate")));
                if (sent == null) return err("静脉模板格式错误");
                // a challenge serves once
                if (!sent[0].isEmpty() && !st.list("challenges").removeIf(c -> same(((JSONObject) c).get("challengeId"), sent[0]))) return res("1008", "认证失败");
                float[] probe = VeinMatch.grid(sent[1]);
                JSONObject v = null;
                double top = -2; // the best match wins
                for (JSONObject x : st.where("veins", r -> {
                    JSONObject person = st.person(r.getString("idCard"));
                    return blank(p.get("groupName")) || (person != null && same(person.get("groupId"), p.get("groupName")));
                })) {
                    double c = VeinMatch.score(probe, VeinMatch.grid(s(x.get("template"))));
                    if (c > top) { top = c; v = x; }
                }
                if (v == null) return res("1008", "认证失败");
                JSONObject person = st.person(v.getString("idCard"));
                return res("1001", "成功").fluentPut("challengeId", "").fluentPut("sequenceId", p.get("sequenceId")).fluentPut("num", 1)
                        .fluentPut("identifyId", v.get("idCard")).fluentPut("name", st.personName(v.getString("idCard"), s(v.get("name"))))
                        .fluentPut("fingerNo", v.get("fingerNo")).fluentPut("WiegandNo", person == null ? "" : s(person.get("wiegandNo")));
            }
            // ---- HospitalInpatient: offices, items, inpatients ----
            case "getOfficeList":
                if (st.find("apps", "appId", p.get("officeId")) == null) return none();
                return list(st.where("offices", o -> blank(p.get("type")) || same(o.get("type"), p.get("type"))).stream()
                        .map(o -> new JSONObject(true).fluentPut("id", o.get("id")).fluentPut("name", o.get("name")).fluentPut("parentId", o.get("pId"))
                                .fluentPut("parentIds", st.parentIds(o.get("id"))).fluentPut("type", o.get("type"))).collect(Collectors.toList()));
            case "getHospitalItemList":
                return list(st.where("items", i -> same(i.get("hosDeptId"), p.get("officeId"))).stream()
                        .map(i -> new JSONObject(true).fluentPut("id", i.get("diaId")).fluentPut("officeId", i.get("hosDeptId")).fluentPut("officeIds", officeIds(i.get("hosDeptId")))
                                .fluentPut("no", i.get("no")).fluentPut("chineseName", i.get("diaName")).fluentPut("yinpin", i.get("yinpin"))
                                .fluentPut("totalName", i.get("totalName")).fluentPut("remarks", i.get("remarks"))).collect(Collectors.toList()));
            case "getHospitalInpatientList":
            case "getHospitalInpatient": {
                List<JSONObject> found = st.where("inpatients", i -> (blank(idCard) || same(i.get("idCard"), idCard)) && s(i.get("name")).contains(s(p.get("name")))
                        && (blank(p.get("officeId")) || same(i.get("hosDeptId"), p.get("officeId")) || same(i.get("parentId"), p.get("officeId")))
                        && (blank(p.get("isOutDentify")) || blank(i.get("outTime")) == same(p.get("isOutDentify"), "0"))
                        && (blank(p.get("inDentify")) || same(i.get("inDentify"), p.get("inDentify"))) && (blank(p.get("outDentify")) || same(i.get("outDentify"), p.get("outDentify"))));
                List<JSONObject> out = found.stream().map(this::inpatient).collect(Collectors.toList());
                return list(m.equals("getHospitalInpatient") && !out.isEmpty() ? out.subList(out.size() - 1, out.size()) : out);
            }
            case "saveHospitalInpatient": {
                if (blank(idCard) || blank(p.get("name"))) return err("身份证号和姓名不能为空");
                JSONObject i = blank(p.get("id")) ? null : st.inpatient(p.get("id"));
                if (i == null && !blank(p.get("id"))) return err("住院记录不存在");
                if (i == null) {
                    long iid = st.newId();
                    i = st.add("inpatients", new JSONObject(true).fluentPut("inpatientId", iid).fluentPut("visitNo", "ZY" + iid).fluentPut("cost", "0.00"));
                }
                i.putAll(pick(p, "idCard", "name", "roomNo", "bedNo", "inDentify", "outDentify", "remarks", "personalCode", "outTimeStr"));
                i.fluentPut("hosDeptId", Store.id(p.get("officeId"))).fluentPut("parentId", st.hospitalOf(p.get("officeId"))).fluentPut("diseaseName", p.get("disease"))
                        .fluentPut("inTime", p.get("inTimeStr")).fluentPut("total", p.get("totalCostStr")).fluentPut("insuranceCost", p.get("insuranceCostStr"))
                        .fluentPut("remark", p.get("remarks")).put("operatorId", p.get("operatorId"));
                return done(List.of(new JSONObject().fluentPut("id", i.get("inpatientId"))));
            }
            // ---- HospitalInpatient: audit tasks and checks ----
            case "getCheckTaskPersonList": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject t : openTasks("2", p))
                    for (JSONObject i : st.taskInpatients(t))
                        if (!st.audited(i.get("inpatientId"), t.get("taskId")) && (blank(p.get("officeId")) || same(i.get("hosDeptId"), p.get("officeId"))))
                            out.add(pick(inpatient(i), "id", "idCard", "name", "personalCode", "officeId", "officeIds", "roomNo", "bedNo", "disease")
                                    .fluentPut("taskId", t.get("taskId")).fluentPut("startDate", t.get("startTime")).fluentPut("deadLine", t.get("endTime")));
                return list(out);
            }
            case "getCheckTreatmentTaskPersonList": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject t : openTasks("3", p)) {
                    JSONArray logIds = t.getJSONArray("diaAutIds") == null ? new JSONArray() : t.getJSONArray("diaAutIds");
                    for (Object lid : logIds) {
                        JSONObject l = st.find("diaAutLogs", "diaAutId", lid);
                        if (l == null || st.rows("checks").anyMatch(c -> same(c.get("treatmentRecordId"), lid) && same(c.get("taskId"), t.get("taskId")))
                                || !(blank(p.get("officeId")) || same(l.get("hosDeptId"), p.get("officeId")))) continue;
                        JSONObject v = st.find("visits", "visitNo", l.get("visitNo"));
                        out.add(new JSONObject(true).fluentPut("id", v == null ? "" : v.get("visitId")).fluentPut("idCard", l.get("idCard")).fluentPut("name", l.get("name"))
                                .fluentPut("personalCode", "").fluentPut("treatmentRecordId", l.get("diaAutId")).fluentPut("disease", l.get("diaName"))
                                .fluentPut("officeId", l.get("hosDeptId")).fluentPut("officeIds", officeIds(l.get("hosDeptId"))).fluentPut("taskId", t.get("taskId"))
                                .fluentPut("startDate", t.get("startTime")).fluentPut("deadLine", t.get("endTime")));
                    }
                }
                return list(out);
            }
            case "saveHospitalInpatientCheck":
            case "saveHospitalTreatmentCheck": {
                if (st.inpatient(p.get("inpatientId")) == null && st.find("visits", "visitId", p.get("inpatientId")) == null) return err("人员记录不存在");
                if (m.equals("saveHospitalTreatmentCheck") && st.find("diaAutLogs", "diaAutId", p.get("treatmentRecordId")) == null) return err("诊疗记录不存在");
                st.add("checks", Store.ids(p, "inpatientId", "treatmentRecordId", "taskId", "operatorId").fluentPut("checkId", st.newId()));
                return done(List.of());
            }
            // ---- HospitalInpatient: treatments (a visit with one record per treatment item) ----
            case "getHospitalTreatmentList":
                return list(st.where("visits", v -> s(v.get("createTime")).startsWith(s(p.get("treatmentDateStr"))) && (blank(p.get("officeId")) || same(v.get("hosDeptId"), p.get("officeId")))
                        && (blank(idCard) || same(v.get("idCard"), idCard)) && s(v.get("name")).contains(s(p.get("name")))).stream()
                        .map(v -> new JSONObject(true).fluentPut("id", v.get("visitId")).fluentPut("idCard", v.get("idCard")).fluentPut("name", v.get("name")).fluentPut("personalCode", "")
                                .fluentPut("officeId", v.get("hosDeptId")).fluentPut("officeIds", officeIds(v.get("hosDeptId"))).fluentPut("treatmentDateStr", s(v.get("createTime")).substring(0, 10))
                                .fluentPut("veinStatus", st.veins(v.getString("idCard")).isEmpty() ? "1" : "3").fluentPut("faceStatus", st.faces(v.getString("idCard")).isEmpty() ? "1" : "5")
                                .fluentPut("remarks", "")).collect(Collectors.toList()));
            case "getHospitalTreatment": {
                JSONObject v = st.find("visits", "visitId", p.get("id"));
                if (v == null) return none();
                List<JSONObject> records = st.where("diaAutLogs", l -> same(l.get("visitNo"), v.get("visitNo"))).stream().map(l -> {
                    JSONObject it = st.item(l.get("diaId"));
                    return new JSONObject(true).fluentPut("id", l.get("diaAutId")).fluentPut("treatmentId", v.get("visitId")).fluentPut("treatmentItem", l.get("diaId"))
                            .fluentPut("inTimeStr", l.get("startTime")).fluentPut("inBioType", l.get("inBioType")).fluentPut("inPhoto", l.get("inPhoto"))
                            .fluentPut("offTimeStr", l.get("offTime")).fluentPut("outBioType", l.get("outBioType")).fluentPut("outPhoto", l.get("outPhoto"))
                            .fluentPut("remarksIn", l.get("remarksIn")).fluentPut("remarksOut", l.get("remarksOut")).fluentPut("no", it == null ? "" : it.get("no"))
                            .fluentPut("chineseName", l.get("diaName")).fluentPut("yinpin", it == null ? "" : it.get("yinpin")).fluentPut("totalName", it == null ? "" : it.get("totalName"))
                            .fluentPut("status", same(l.get("outStatus"), "1") ? "2" : same(l.get("inStatus"), "1") ? "1" : "0");
                }).collect(Collectors.toList());
                return done(List.of(pick(v, "idCard", "name").fluentPut("id", v.get("visitId")).fluentPut("recordList", new JSONObject().fluentPut("record", records))));
            }
            case "saveHospitalTreatmentRecord": {
                JSONObject l = st.find("diaAutLogs", "diaAutId", p.get("id"));
                if (l == null) return err("诊疗记录不存在");
                boolean in = same(p.get("isIn"), "1");
                String e = st.signError(l, in);
                if (e != null) return err(e);
                st.sign(l, in, p.getString(in ? "inTimeStr" : "offTimeStr"), p.getString(in ? "inBioType" : "outBioType"), p.getString(in ? "inPhoto" : "outPhoto"), p.getString(in ? "remarksIn" : "remarksOut"));
                return done(List.of());
            }
            case "saveHospitalTreatmentRegularRecord":
                return regular(p);
            case "getHospitalTreatmentRegularList": {
                Map<String, JSONObject> rows = new LinkedHashMap<>();
                st.rows("diaAutLogs").filter(l -> same(l.get("diaId"), p.get("treatmentItem")) && (blank(p.get("officeId")) || same(l.get("hosDeptId"), p.get("officeId"))))
                        .forEach(l -> rows.computeIfAbsent(s(l.get("idCard")), k -> {
                            String veinDate = st.veins(k).stream().map(v -> s(v.get("generateTime"))).max(String::compareTo).orElse("");
                            String faceDate = st.faces(k).stream().map(f -> s(f.get("createTime"))).max(String::compareTo).orElse("");
                            return new JSONObject(true).fluentPut("idCard", k).fluentPut("name", l.get("name")).fluentPut("officeId", l.get("hosDeptId"))
                                    .fluentPut("officeIds", officeIds(l.get("hosDeptId"))).fluentPut("treatmentItem", l.get("diaId"))
                                    .fluentPut("veinStatus", veinDate.isEmpty() ? "1" : "3").fluentPut("veinEnrollDate", veinDate)
                                    .fluentPut("faceStatus", faceDate.isEmpty() ? "1" : "5").fluentPut("faceEnrollDate", faceDate).fluentPut("remarks", "");
                        }));
                return list(new ArrayList<>(rows.values()));
            }
            default:
                return null;
        }
    }

    /** Operator as the device downloads it; veinTemplates is {"fingerNo":"algId,template"}. */
    private JSONObject operator(JSONObject u) {
        JSONObject tpl = new JSONObject(true);
        for (JSONObject v : st.veins(u.getString("idCard"))) tpl.put(s(v.get("fingerNo")), s(v.get("algId")) + "," + s(v.get("template")));
        return new JSONObject(true).fluentPut("userId", u.get("userId")).fluentPut("idCard", u.get("idCard")).fluentPut("name", u.get("userName"))
                .fluentPut("loginName", u.get("loginName")).fluentPut("veinTemplates", tpl.isEmpty() ? "" : tpl.toJSONString());
    }

    private String officeIds(Object officeId) { return st.parentIds(officeId) + s(officeId); }

    private List<JSONObject> openTasks(String type, JSONObject p) {
        return st.where("tasks", t -> same(t.get("type"), type) && !st.overdue(t) && (blank(p.get("hospitalId")) || same(t.get("hosId"), p.get("hospitalId"))));
    }

    /** Inpatient in the platform's SOAP form (vein status "3" and face status "5" mean collected). */
    private JSONObject inpatient(JSONObject i) {
        String idCard = i.getString("idCard");
        String checked = st.rows("checks").filter(c -> same(c.get("inpatientId"), i.get("inpatientId"))).map(c -> s(c.get("checkTimeStr"))).max(String::compareTo).orElse("");
        return new JSONObject(true).fluentPut("id", i.get("inpatientId")).fluentPut("idCard", idCard).fluentPut("name", i.get("name")).fluentPut("personalCode", s(i.get("personalCode")))
                .fluentPut("officeId", i.get("hosDeptId")).fluentPut("officeIds", officeIds(i.get("hosDeptId"))).fluentPut("roomNo", i.get("roomNo")).fluentPut("bedNo", i.get("bedNo"))
                .fluentPut("disease", i.get("diseaseName")).fluentPut("inTimeStr", i.get("inTime")).fluentPut("outTimeStr", blank(i.get("outTime")) ? s(i.get("outTimeStr")) : i.get("outTime"))
                .fluentPut("inDentify", s(i.get("inDentify"))).fluentPut("outDentify", s(i.get("outDentify"))).fluentPut("totalCost", s(i.get("total")))
                .fluentPut("insuranceCost", s(i.get("insuranceCost"))).fluentPut("veinStatus", st.veins(idCard).isEmpty() ? "1" : "3")
                .fluentPut("faceStatus", st.faces(idCard).isEmpty() ? "1" : "5").fluentPut("remarks", s(i.get("remark"))).fluentPut("checkTimeStr", checked);
    }

    /**
     * A designated person's daily treatment: first call signs in ("1"), a later one signs out ("2") once the
     * item's time less its allowed deviation has passed (else code 1000 "距离签到不足..."), after that "3" done.
     */
    private JSONObject regular(JSONObject p) {
        JSONObject it = st.item(p.get("treatmentItem"));
        if (it == null) return err("诊疗项目不存在");
        String idCard = p.getString("idCard"), time = blank(p.get("inTimeStr")) ? Store.now() : p.getString("inTimeStr");
        if (blank(idCard)) return err("身份证号不能为空");
        List<JSONObject> logs = st.where("diaAutLogs", l -> same(l.get("idCard"), idCard) && same(l.get("diaId"), it.get("diaId")));
        JSONObject open = logs.stream().filter(l -> !same(l.get("outStatus"), "1")).findFirst().orElse(null);
        String isIn;
        if (open != null && same(open.get("inStatus"), "1")) {
            long minutes = Duration.between(LocalDateTime.parse(s(open.get("startTime")), Store.TIME), LocalDateTime.parse(time, Store.TIME)).toMinutes();
            long need = Store.id(it.get("duration")) - Math.max(Store.id(it.get("minDeviation")), 0);
            if (minutes < need)
                return res("1000", "距离签到不足" + need + "分钟，还差" + (need - minutes) + "分钟").fluentPut("isIn", "4").fluentPut("treatmentRecordId", open.get("diaAutId"));
            st.sign(open, false, time, p.getString("inBioType"), p.getString("inPhoto"), p.getString("remarksIn"));
            isIn = "2";
        } else if (open == null && logs.stream().anyMatch(l -> s(l.get("offTime")).startsWith(time.substring(0, 10)))) {
            return res("1001", "今日已完成").fluentPut("isIn", "3").fluentPut("treatmentRecordId", logs.get(logs.size() - 1).get("diaAutId"));
        } else {
            if (open == null) open = st.newLog(st.newVisit(idCard, st.personName(idCard, s(p.get("name"))), null, p.get("officeId"), p.get("operatorId")), it);
            st.sign(open, true, time, p.getString("inBioType"), p.getString("inPhoto"), p.getString("remarksIn"));
            isIn = "1";
        }
        st.add("dalDetails", new JSONObject(true).fluentPut("diaAutId", open.get("diaAutId")).fluentPut("isIn", isIn).fluentPut("time", time)
                .fluentPut("detail", pick(p, "idCard", "name", "inBioType", "remarksIn", "operatorId").fluentPut("result", "1")));
        return res("1001", isIn.equals("1") ? "签到成功" : "签退成功").fluentPut("isIn", isIn).fluentPut("treatmentRecordId", open.get("diaAutId"));
    }
}
