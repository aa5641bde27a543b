// Stand-in backend: the REST calls ({"code":0,"msg":..,"data":..}; code 0 only on success), the face check and the multipart upload.
package com.welrevel.stubserver;

import static com.welrevel.stubserver.Store.blank;
import static com.welrevel.stubserver.Store.id;
import static com.welrevel.stubserver.Store.ids;
import static com.welrevel.stubserver.Store.pick;
import static com.welrevel.stubserver.Store.s;
import static com.welrevel.stubserver.Store.same;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class RestHandler implements HttpHandler {
    private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");
    private final Store st;

    RestHandler(Store st) { this.st = st; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        int status = 200;
        JSONObject reply;
        try {
            JSONObject p = new JSONObject(true);
            JSONArray arr = parse(ex, p);
            String token = ex.getRequestHeaders().getFirst("token"); // or a form field, for callers that send no headers
            JSONObject user = st.user(token != null ? token : p.getString("token"));
            if (path.startsWith("/api/") && user == null) { status = 401; reply = fail(401, "登录已失效，请重新登陆"); }
            else reply = route(path, p, arr, user);
            if (reply == null) { status = 404; reply = fail(404, "接口不存在: " + path); }
        } catch (RuntimeException e) {
            status = 500;
            reply = fail(500, "服务器内部错误: " + e);
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Query, form, JSON object or multipart fields into p; a JSON array body is returned. */
    private static JSONArray parse(HttpExchange ex, JSONObject p) throws IOException {
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = s(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1")))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher n = NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!n.find()) continue;
                String content = part.substring(h + 4).replaceAll("\r\n$", "");
                Matcher f = FILE.matcher(part.substring(0, h));
                if (f.find()) p.fluentPut(n.group(1) + "Name", f.group(1)).put(n.group(1) + "Size", content.length());
                else p.put(n.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            return null;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("[")) return JSON.parseArray(text);
        if (text.startsWith("{")) p.putAll(JSON.parseObject(text, Feature.OrderedField));
        else form(text, p);
        return null;
    }

    private static void form(String q, JSONObject p) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static JSONObject ok(Object data) {
        JSONObject r = new JSONObject(true).fluentPut("code", 0).fluentPut("msg", "成功");
        return data == null ? r : r.fluentPut("data", data);
    }

    private static JSONObject fail(int code, String msg) { return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg); }

    private static JSONObject fail(String msg) { return fail(1, msg); }

    private static JSONArray arr(List<JSONObject> l) { return new JSONArray(new ArrayList<>(l)); }

    private JSONObject route(String path, JSONObject p, JSONArray arr, JSONObject user) {
        String idCard = s(p.get("idCard")).trim();
        switch (path) {
            case "/jwt/login": {
                JSONObject u = st.login(s(p.get("username")), s(p.get("password")));
                return u == null ? fail("用户名或密码错误") : ok(null).fluentPut("msg", "登录成功").fluentPut("token", st.token(u));
            }
            case "/api/user/getUserByLoginNameAndVeinInfo": {
                JSONObject u = st.find("users", "loginName", p.get("loginName"));
                if (u == null) return fail("用户不存在");
                JSONObject d = pick(u, "idCard", "userName", "loginName", "userId", "subUserId", "deptId", "hosDeptId", "parentId", "postCode");
                d.put("dept", new JSONObject(true).fluentPut("deptId", u.get("deptId")).fluentPut("deptName", st.officeName(u.get("deptId"))));
                d.put("hosDeptName", st.officeName(u.get("hosDeptId")));
                d.put("parentName", st.officeName(u.get("parentId")));
                d.put("veinInfos", arr(st.veins(u.getString("idCard")).stream().map(this::vein).collect(Collectors.toList())));
                return ok(d);
            }
            case "/api/user/getHosDeptListByUserx": {
                Object hos = user.get("parentId");
                return ok(arr(st.where("offices", o -> same(o.get("id"), hos) || same(o.get("pId"), hos)).stream()
                        .map(o -> pick(o, "id", "name", "pId", "code")).collect(Collectors.toList())));
            }
            // ---- biometrics and persons ----
            case "/api/bio/getVein":
                return ok(arr(st.veins(idCard).stream().map(this::vein).collect(Collectors.toList())));
            case "/api/bio/getFace":
                return ok(arr(st.faces(idCard).stream().map(f -> pick(f, "idCard", "name", "faceImg", "template", "sex", "createBy", "deptId")).collect(Collectors.toList())));
            case "/api/bio/upBioPerson": {
                if (idCard.isEmpty()) return fail("身份证号不能为空");
                st.upsertPerson(idCard).putAll(ids(pick(p, "name", "sex", "birthday", "createBy", "deptId"), "deptId"));
                return ok(null);
            }
            case "/api/bio/veinAdd":
            case "/api/bio/updateVein": {
                List<JSONObject> veins = new ArrayList<>();
                if (arr != null) for (int i = 0; i < arr.size(); i++) veins.add(arr.getJSONObject(i));
                else veins.add(p);
                for (JSONObject v : veins) if (blank(v.get("idCard")) || blank(v.get("template"))) return fail("身份证号和静脉模板不能为空");
                for (JSONObject v : veins) st.putVein(ids(pick(v, "idCard", "name", "fingerNo", "template", "veinImg", "createBy", "deptId"), "deptId"));
                return ok(null);
            }
            case "/api/bio/faceAdd": {
                if (idCard.isEmpty() || blank(p.get("faceImg"))) return fail("身份证号和人脸图片不能为空");
                st.putFace(ids(pick(p, "idCard", "name", "sex", "faceImg", "template", "createBy", "deptId"), "deptId"));
                JSONObject person = st.upsertPerson(idCard);
                if (blank(person.get("name"))) person.put("name", p.get("name"));
                return ok(null);
            }
            case "/api/outPatientAutLog/faceAuthentication": {
                float[] seen = FaceMatch.feature(s(p.get("alivePics")));
                List<JSONObject> faces = new ArrayList<>(st.faces(idCard)); // her own faces and her agents' (the app always sends isAgent 1)
                st.agentsOf(idCard).forEach(a -> faces.addAll(st.faces(a.getString("idCard"))));
                JSONObject match = null; // the stored face most like the one seen
                float best = -2;
                for (JSONObject f : faces) {
                    float score = FaceMatch.score(seen, FaceMatch.feature(s(f.get("faceImg"))));
                    if (score > best) { best = score; match = f; }
                }
                st.add("faceAuthLogs", new JSONObject(true).fluentPut("idCard", idCard).fluentPut("name", p.get("name"))
                        .fluentPut("matchedIdCard", match == null ? null : match.get("idCard")).fluentPut("time", Store.now()));
                String msg = faces.isEmpty() ? "未采集人脸" : match == null ? "人脸比对不通过" : "人脸比对通过";
                return ok(null).fluentPut("msg", msg).fluentPut("rmsg", msg).fluentPut("result", match == null ? "0" : "1").fluentPut("templateNum", faces.size());
            }
            // ---- work-injury appraisal ----
            case "/api/task/getTaskByOperator":
                return ok(arr(st.where("tasks", t -> same(t.get("type"), "1") && same(t.get("operatorId"), p.get("operatorId"))).stream().map(this::injuryTask).collect(Collectors.toList())));
            case "/api/task/getTask":
                return ok(arr(st.where("tasks", t -> same(t.get("type"), "1") && hasExpert(t.getJSONArray("sysUsers"), p.get("expertId"))).stream().map(this::injuryTask).collect(Collectors.toList())));
            case "/api/task/getAutPersonByOperator": {
                JSONObject t = st.task(p.get("taskId"));
                if (t == null || !same(t.get("operatorId"), p.get("operatorId"))) return fail("任务不存在");
                return ok(arr(st.where("autPersons", a -> same(a.get("taskId"), t.get("taskId"))).stream().map(a -> autPerson(a, t)).collect(Collectors.toList())));
            }
            case "/api/task/getAutPerson": {
                JSONObject t = st.task(p.get("taskId"));
                if (t == null) return fail("任务不存在");
                return ok(arr(st.where("autPersons", a -> same(a.get("taskId"), t.get("taskId")) && a.getJSONArray("subUsers") != null
                        && a.getJSONArray("subUsers").stream().anyMatch(x -> same(x, p.get("expertId")))).stream().map(a -> autPerson(a, t)).collect(Collectors.toList())));
            }
            case "/api/agent/addAgent": {
                JSONObject ap = st.find("autPersons", "autPersonId", p.get("autPersonId"));
                if (ap == null) return fail("鉴定人员不存在");
                if (idCard.isEmpty()) return fail("身份证号不能为空");
                JSONObject a = st.rows("agents").filter(x -> same(x.get("autPersonId"), ap.get("autPersonId")) && same(x.get("idCard"), idCard)).findFirst()
                        .orElseGet(() -> st.add("agents", new JSONObject(true).fluentPut("agentId", st.newId())));
                a.putAll(pick(p, "idCard", "name", "sex", "createBy"));
                a.fluentPut("autPersonId", ap.get("autPersonId")).put("ownerIdCard", ap.get("idCard"));
                JSONObject person = st.upsertPerson(idCard);
                person.putAll(pick(p, "name", "sex"));
                return ok(new JSONObject(true).fluentPut("agentId", a.get("agentId")));
            }
            case "/api/task/addAutLog": {
                JSONObject ap = st.rows("autPersons").filter(a -> same(a.get("autPersonId"), p.get("autPersonId")) && same(a.get("taskId"), p.get("taskId"))).findFirst().orElse(null);
                if (ap == null) return fail("鉴定任务中无此人员");
                st.add("autLogs", ids(p, "autPersonId", "taskId", "agentId", "deptId", "userId").fluentPut("logId", st.newId()));
                return ok(null);
            }
            // ---- inpatients ----
            case "/api/inPatient/getInpatientList":
                return ok(arr(st.where("inpatients", i -> same(i.get("parentId"), p.get("hosId")) && blank(i.get("outTime"))).stream().map(st::inpatientView).collect(Collectors.toList())));
            case "/api/inPatient/addInPatient": {
                if (idCard.isEmpty() || blank(p.get("name"))) return fail("身份证号和姓名不能为空");
                if (st.rows("inpatients").anyMatch(i -> same(i.get("idCard"), idCard) && blank(i.get("outTime")))) return fail("该人员已在院，请勿重复办理入院");
                long iid = st.newId();
                JSONObject i = ids(pick(p, "idCard", "name", "sex", "roomNo", "bedNo", "deptId", "disease", "hosDeptId", "parentId", "inTime", "remark", "visitNo"), "deptId", "hosDeptId", "parentId");
                i.put("inpatientId", iid);
                if (blank(i.get("inTime"))) i.put("inTime", Store.now());
                if (blank(i.get("visitNo"))) i.put("visitNo", "ZY" + iid);
                i.put("diseaseName", List.of(s(p.get("disease")).split(",")).stream().map(d -> st.find("diseases", "diseaseId", d))
                        .filter(d -> d != null).map(d -> d.getString("disease")).collect(Collectors.joining(",")));
                i.fluentPut("cost", "0.00").put("total", "0.00");
                st.add("inpatients", i);
                st.upsertPerson(idCard).putAll(pick(p, "name", "sex"));
                return ok(new JSONObject(true).fluentPut("inpatientId", iid));
            }
            case "/api/inPatient/addInpatientAutLog/inpatients":
            case "/api/inPatient/addInpatientAutLog/discharge": {
                JSONObject i = st.inpatient(p.get("autPersonId"));
                if (i == null) return fail("住院信息不存在");
                boolean discharge = path.endsWith("discharge");
                if (discharge && !blank(i.get("outTime"))) return fail("该人员已出院");
                st.add(discharge ? "dischargeLogs" : "inpatientAutLogs", ids(p, "autPersonId", "agentId", "taskId", "deptId", "userId").fluentPut("logId", st.newId()));
                if (discharge && same(p.get("result"), "1")) {
                    i.put("outTime", blank(p.get("identifyTime")) ? Store.now() : p.get("identifyTime"));
                    i.putAll(pick(p, "cost", "total"));
                }
                return ok(null);
            }
            case "/api/inPatient/getInpatientInfoAndVeinInfo": {
                JSONObject i = st.rows("inpatients").filter(x -> same(x.get("idCard"), idCard))
                        .max((a, b) -> (blank(a.get("outTime")) ? "9" : s(a.get("inTime"))).compareTo(blank(b.get("outTime")) ? "9" : s(b.get("inTime")))).orElse(null);
                return ok(i == null ? new JSONObject() : new JSONObject(true).fluentPut("inpatientInfo", st.inpatientView(i)).fluentPut("outStatus", st.outStatus(i)));
            }
            case "/api/inPatient/getBalance": {
                JSONObject person = st.person(idCard);
                return ok(person == null || blank(person.get("balance")) ? "0.00" : s(person.get("balance")));
            }
            case "/api/inPatient/getCommonDiseaseList":
                return ok(arr(st.where("diseases", d -> same(d.get("hosId"), p.get("hosId"))).stream().map(d -> pick(d, "diseaseId", "disease", "diseaseCode")).collect(Collectors.toList())));
            // ---- inpatient audit tasks ----
            case "/api/inpatientTask/getTasksByHosId":
                return ok(arr(st.where("tasks", t -> same(t.get("type"), "2") && same(t.get("hosId"), p.get("hosId"))).stream().map(st::taskView).collect(Collectors.toList())));
            case "/api/inpatientTask/inpatienttask/getInPatientByTask":
            case "/api/inpatientTask/gtTskDlistBytskId": {
                JSONObject t = st.task(p.get("taskId"));
                if (t == null || !same(t.get("type"), "2")) return fail("稽核任务不存在");
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject i : st.taskInpatients(t)) {
                    String audit = st.audited(i.get("inpatientId"), t.get("taskId")) ? "1" : "0";
                    out.add(path.endsWith("gtTskDlistBytskId") ? new JSONObject(true).fluentPut("name", i.get("name")).fluentPut("idCard", i.get("idCard")).fluentPut("auditStatus", audit)
                            : st.inpatientView(i).fluentPut("taskId", t.get("taskId")).fluentPut("auditStatus", audit).fluentPut("status", audit));
                }
                return ok(arr(out));
            }
            case "/api/inpatientTask/inpatienttask/saveIPTdetail": {
                JSONObject t = st.task(p.get("taskId"));
                if (t == null || st.taskInpatients(t).stream().noneMatch(i -> same(i.get("inpatientId"), p.get("autPersonId")))) return fail("稽核任务中无此住院人员");
                st.add("iptDetails", ids(p, "autPersonId", "taskId", "agentId", "deptId", "userId").fluentPut("logId", st.newId()));
                return ok(null);
            }
            case "/api/inpatientTask/gtTskInfoLstMth":
                return auditRecords(s(p.get("choice")), user);
            // ---- treatment plans ----
            case "/api/diaAutLog/diaautlog/getZniDiaList":
                return ok(arr(st.where("items", i -> same(i.get("hosDeptId"), p.get("hosDeptId"))).stream().map(i -> pick(i, "diaId", "diaName")).collect(Collectors.toList())));
            case "/api/diaAutLog/diaautlog/saveDAL": {
                JSONArray dia = p.getJSONArray("diaIds");
                if (idCard.isEmpty() || dia == null || dia.isEmpty()) return fail("请填写身份证号并选择诊疗项目");
                List<JSONObject> items = dia.stream().map(st::item).collect(Collectors.toList());
                if (items.contains(null)) return fail("诊疗项目不存在");
                JSONObject v = st.newVisit(idCard, st.personName(idCard, s(p.get("name"))), p.get("deptId"), p.get("hosDeptId"), p.get("userId"));
                JSONArray logIds = new JSONArray();
                for (JSONObject it : items) logIds.add(st.newLog(v, it).get("diaAutId"));
                return ok(new JSONObject(true).fluentPut("diaAutLogIds", logIds).fluentPut("visitNo", v.get("visitNo")));
            }
            case "/api/diaAutLog/getDiaAutLogInfoAndVeinInfo": {
                List<JSONObject> logs = st.openLogs(idCard);
                JSONObject d = new JSONObject(true);
                d.put("diaAutLogInfos", arr(logs.stream().map(st::logView).collect(Collectors.toList())));
                d.put("veinColectionStatus", st.veins(idCard).isEmpty() ? 0 : 1);
                d.put("faceCollectionStatus", st.faces(idCard).isEmpty() ? 0 : 1);
                d.put("visitNo", logs.isEmpty() ? "" : logs.get(0).get("visitNo"));
                d.put("name", st.personName(idCard, logs.isEmpty() ? "" : logs.get(0).getString("name")));
                d.put("idCard", idCard);
                d.put("veinInfo", arr(st.veins(idCard).stream().map(this::vein).collect(Collectors.toList())));
                return ok(d);
            }
            case "/api/diaAutLog/diaautlog/saveDALdetail/batchcmin":
            case "/api/diaAutLog/diaautlog/saveDALdetail/batchotin": {
                JSONArray logIds = p.getJSONArray("autPersonIds");
                if (logIds == null && !blank(p.get("autPersonId"))) logIds = new JSONArray().fluentAdd(p.get("autPersonId"));
                if (logIds == null || logIds.isEmpty()) return fail("请选择诊疗认证项目");
                boolean in = path.endsWith("batchcmin"), passed = same(p.get("result"), "1");
                List<JSONObject> logs = new ArrayList<>();
                for (Object lid : logIds) {
                    JSONObject l = st.find("diaAutLogs", "diaAutId", lid);
                    if (l == null || !same(l.get("idCard"), idCard)) return fail("诊疗认证计划不存在");
                    String err = passed ? st.signError(l, in) : null;
                    if (err != null) return fail(err);
                    logs.add(l);
                }
                for (JSONObject l : logs) {
                    st.add("dalDetails", new JSONObject(true).fluentPut("diaAutId", l.get("diaAutId")).fluentPut("isIn", in ? "1" : "2")
                            .fluentPut("time", blank(p.get("identifyTime")) ? Store.now() : p.get("identifyTime")).fluentPut("detail", pick(p, "bioType", "deptId", "idCard", "name", "remarks", "result", "userId", "visitNo", "imgPath")));
                    if (passed) st.sign(l, in, s(p.get("identifyTime")), s(p.get("bioType")), p.getString("imgPath"), p.getString("remarks"));
                }
                return ok(null);
            }
            case "/api/diaAutLog/getDiaAutLogInfoNotOuting": {
                Map<String, JSONObject> rows = new LinkedHashMap<>();
                st.rows("diaAutLogs").filter(l -> same(l.get("inStatus"), "1") && !same(l.get("outStatus"), "1") && (idCard.isEmpty() || same(l.get("idCard"), idCard))
                        && st.hospitalOf(l.get("hosDeptId")) == id(user.get("parentId")))
                        .forEach(l -> rows.putIfAbsent(s(l.get("idCard")) + "/" + s(l.get("visitNo")), new JSONObject(true).fluentPut("idCard", l.get("idCard"))
                                .fluentPut("name", l.get("name")).fluentPut("bioType", s(l.get("inBioType"))).fluentPut("startTime", l.get("startTime")).fluentPut("visitNo", l.get("visitNo"))));
                return ok(arr(new ArrayList<>(rows.values())));
            }
            case "/api/diaAutLog/getVstAndAutPersonIds": {
                List<JSONObject> in = st.where("diaAutLogs", l -> same(l.get("idCard"), idCard) && same(l.get("inStatus"), "1") && !same(l.get("outStatus"), "1"));
                return ok(new JSONObject(true).fluentPut("visitNo", in.isEmpty() ? "" : in.get(0).get("visitNo"))
                        .fluentPut("autPersonIds", new JSONArray(in.stream().map(l -> l.get("diaAutId")).collect(Collectors.toList()))));
            }
            case "/api/diaAutLog/getPersonInfo": {
                String key = s(p.get("idCardOrName")).trim();
                Map<String, JSONObject> rows = new LinkedHashMap<>();
                st.rows("diaAutLogs").filter(l -> !same(l.get("outStatus"), "1") && (blank(p.get("hosDeptId")) ? st.hospitalOf(l.get("hosDeptId")) == id(p.get("parentId")) : same(l.get("hosDeptId"), p.get("hosDeptId")))
                        && (key.isEmpty() || s(l.get("idCard")).contains(key) || s(l.get("name")).contains(key)))
                        .forEach(l -> rows.computeIfAbsent(s(l.get("idCard")), k -> new JSONObject(true).fluentPut("idCard", k).fluentPut("name", l.get("name"))
                                .fluentPut("visitNo", l.get("visitNo")).fluentPut("veinStatus", st.veinStatus(k)).fluentPut("faceStatus", st.faceStatus(k))));
                return ok(arr(new ArrayList<>(rows.values())));
            }
            case "/api/diaAutLog/diaautlog/getDALwithdetail":
                return ok(arr(st.where("diaAutLogs", l -> (idCard.isEmpty() || same(l.get("idCard"), idCard)) && (blank(p.get("visitNo")) || same(l.get("visitNo"), p.get("visitNo"))))
                        .stream().map(l -> st.logView(l).fluentPut("details", arr(st.where("dalDetails", d -> same(d.get("diaAutId"), l.get("diaAutId")))))).collect(Collectors.toList())));
            // ---- outpatients ----
            case "/api/outPatientAutLog/opdautlog/obtainInfo": {
                JSONObject d = new JSONObject(true);
                JSONObject person = st.person(idCard);
                d.put("apiOpxtWithBioInfo", person == null ? new JSONObject() : new JSONObject(true).fluentPut("name", person.get("name")).fluentPut("idCard", idCard).fluentPut("apiBioInfo", bio(idCard)));
                d.put("apiAgentWithBioInfo", arr(same(p.get("isAgent"), 1) ? st.agentsOf(idCard).stream().map(a -> new JSONObject(true)
                        .fluentPut("apiAgentOut", pick(a, "agentId", "idCard", "name", "sex")).fluentPut("apiBioInfo", bio(a.getString("idCard")))).collect(Collectors.toList()) : List.of()));
                return ok(d);
            }
            case "/api/outPatientAutLog/opdautlog/saveOPL": {
                if (idCard.isEmpty() || blank(p.get("name"))) return fail("身份证号和姓名不能为空");
                long oid = st.newId();
                JSONObject o = st.add("outpatients", ids(pick(p, "idCard", "name", "deptId", "hosDeptId", "type", "userId", "remarks", "createTime"), "deptId", "hosDeptId", "userId")
                        .fluentPut("outpatientId", oid).fluentPut("visitNo", "MZ" + oid));
                if (blank(o.get("createTime"))) o.put("createTime", Store.now());
                return ok(new JSONObject(true).fluentPut("outpatientId", oid).fluentPut("visitNo", "MZ" + oid));
            }
            case "/api/outPatientAutLog/opdautlog/saveOPLdetail": {
                if (st.find("outpatients", "outpatientId", p.get("autPersonId")) == null) return fail("门诊认证记录不存在");
                st.add("oplDetails", ids(p, "autPersonId", "agentId", "deptId", "userId").fluentPut("logId", st.newId()));
                return ok(null);
            }
            // ---- upload of a check with its video (multipart) ----
            case "/znitPlatform/upLoadFile/saveHospitalCheck":
                if (blank(p.get("idCard"))) return fail("身份证号不能为空");
                st.add("checks", ids(p, "inpatientId", "treatmentRecordId", "taskId", "operatorId").fluentPut("checkId", st.newId()));
                return ok(null);
            default:
                return null;
        }
    }

    private JSONObject vein(JSONObject v) {
        JSONObject r = pick(v, "idCard", "name", "fingerNo", "template", "veinImg", "createBy", "deptId", "generateTime");
        if (blank(r.get("name"))) r.put("name", st.personName(v.getString("idCard"), ""));
        return r.fluentPut("imgPath", v.get("veinImg"));
    }

    private JSONObject bio(String idCard) {
        return new JSONObject(true).fluentPut("veinColectionStatus", st.veins(idCard).isEmpty() ? 0 : 1).fluentPut("faceCollectionStatus", st.faces(idCard).isEmpty() ? 0 : 1)
                .fluentPut("veinInfo", arr(st.veins(idCard).stream().map(this::vein).collect(Collectors.toList())));
    }

    private static boolean hasExpert(JSONArray sysUsers, Object expertId) {
        return sysUsers != null && sysUsers.stream().anyMatch(u -> u instanceof JSONObject && same(((JSONObject) u).get("subUserId"), expertId));
    }

    private JSONObject injuryTask(JSONObject t) {
        return st.taskView(t).fluentPut("sysUsers", t.getJSONArray("sysUsers") == null ? new JSONArray() : t.getJSONArray("sysUsers"));
    }

    /** Work-injury person: "0" unassigned, "1" to appraise, "2" appraised, "3" task ended. */
    private JSONObject autPerson(JSONObject a, JSONObject task) {
        JSONObject r = pick(a, "autPersonId", "idCard", "name", "sex", "checkupBatch", "content", "declareMethod", "deptId", "hosDeptId",
                "identifyPurpose", "injuryTime", "insuredStatus", "remark", "unit");
        String idCard = a.getString("idCard");
        r.put("deptName", st.officeName(a.get("deptId")));
        r.put("hosDeptName", st.officeName(a.get("hosDeptId")));
        r.put("veinStatus", st.veinStatus(idCard));
        r.put("faceStatus", st.faceStatus(idCard));
        r.put("fingerprintStatus", "0");
        JSONArray subs = a.getJSONArray("subUsers") == null ? new JSONArray() : a.getJSONArray("subUsers");
        r.put("status", st.appraised(a) ? "2" : subs.isEmpty() ? "0" : st.overdue(task) ? "3" : "1");
        r.put("subUsers", arr(subs.stream().map(x -> st.find("users", "subUserId", x)).filter(u -> u != null)
                .map(u -> pick(u, "userId", "subUserId", "userName")).collect(Collectors.toList())));
        r.put("agents", arr(st.where("agents", g -> same(g.get("autPersonId"), a.get("autPersonId"))).stream().map(g -> pick(g, "agentId", "autPersonId", "idCard", "name", "createBy", "visitNo")
                .fluentPut("veinStatus", st.veinStatus(g.getString("idCard"))).fluentPut("faceStatus", st.faceStatus(g.getString("idCard"))).fluentPut("fingerprintStatus", "0")).collect(Collectors.toList())));
        return r;
    }

    /** The last month at the operator's hospital: 0 inpatient audit tasks, 1 chronic-disease plans, 2 outpatients, 3 rehabilitation sign-ins. */
    private JSONObject auditRecords(String choice, JSONObject user) {
        String since = LocalDateTime.now().minusMonths(1).format(Store.TIME);
        long hos = id(user.get("parentId"));
        List<JSONObject> out;
        switch (choice) {
            case "0":
                out = st.where("tasks", t -> same(t.get("type"), "2") && id(t.get("hosId")) == hos && s(t.get("startTime")).compareTo(since) >= 0).stream()
                        .map(t -> pick(st.taskView(t), "taskId", "taskNum", "startTime", "status")).collect(Collectors.toList());
                break;
            case "1":
                out = st.where("diaAutLogs", l -> kind(l, "1") && st.hospitalOf(l.get("hosDeptId")) == hos && s(l.get("createTime")).compareTo(since) >= 0).stream()
                        .map(l -> pick(l, "name", "idCard").fluentPut("status", same(l.get("inStatus"), "1") ? "1" : "0")).collect(Collectors.toList());
                break;
            case "2":
                out = st.where("outpatients", o -> st.hospitalOf(o.get("hosDeptId")) == hos && s(o.get("createTime")).compareTo(since) >= 0).stream().map(o -> {
                    List<JSONObject> d = st.where("oplDetails", x -> same(x.get("autPersonId"), o.get("outpatientId")));
                    return pick(o, "name", "idCard").fluentPut("status", d.isEmpty() ? "0" : same(d.get(d.size() - 1).get("result"), "1") ? "1" : "2");
                }).collect(Collectors.toList());
                break;
            case "3":
                out = st.where("dalDetails", d -> same(d.get("isIn"), "1") && s(d.get("time")).compareTo(since) >= 0).stream().map(d -> {
                    JSONObject l = st.find("diaAutLogs", "diaAutId", d.get("diaAutId"));
                    return l == null || !kind(l, "2") || st.hospitalOf(l.get("hosDeptId")) != hos ? null
                            : pick(l, "name", "idCard").fluentPut("status", same(d.getJSONObject("detail").get("result"), "1") ? "0" : "1");
                }).filter(r -> r != null).collect(Collectors.toList());
                break;
            default:
                return fail("未知的查询类别: " + choice);
        }
        return ok(arr(out));
    }

    private boolean kind(JSONObject log, String kind) {
        JSONObject it = st.item(log.get("diaId"));
        return it != null && same(it.get("kind"), kind);
    }
}
