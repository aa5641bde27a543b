/*
 * Holds one operator's account fields as strings, together with a parsed list of vein templates.
 * setVeinTemplates2 keeps the raw template text and rebuilds lt from it through addTemplate, which
 * skips null or empty entries. The plain setVeinTemplates only stores the text and leaves lt as it
 * was. Callers read the parsed templates back through getLt.
 */
package com.welrevel.znitproject.manager.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Operator (row of the collector table) with the vein templates used for 1:N identify. */
public class Admin {
    private String idCard;
    private String personName;
    private String userID;
    private String loginName;
    private String passWorld;
    private String level;
    private String roles;
    private String resultData;
    private String appID;
    private String deviceS100ID;
    private String agentId;
    private String veinTemplates;
    /**
     * Starts empty rather than null so addTemplate can append at once; setLt swaps in the caller's
     * list, which later parses then clear and refill.
     */
    private List<NoTemplates> lt = new ArrayList<>();

    public String getIdCard() { return idCard; }
    public void setIdCard(String idCard) { this.idCard = idCard; }
    public String getPersonName() { return personName; }
    public void setPersonName(String personName) { this.personName = personName; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getLoginName() { return loginName; }
    public void setLoginName(String loginName) { this.loginName = loginName; }
    public String getPassWorld() { return passWorld; }
    public void setPassWorld(String passWorld) { this.passWorld = passWorld; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getRoles() { return roles; }
    public void setRoles(String roles) { this.roles = roles; }
    public String getResultData() { return resultData; }
    public void setResultData(String resultData) { this.resultData = resultData; }
    public String getAppID() { return appID; }
    public void setAppID(String appID) { this.appID = appID; }
    public String getDeviceS100ID() { return deviceS100ID; }
    public void setDeviceS100ID(String deviceS100ID) { this.deviceS100ID = deviceS100ID; }
    public String getAgentId() { return agentId; }
    public void setAgentId(String agentId) { this.agentId = agentId; }
    public String getVeinTemplates() { return veinTemplates; }
    public void setVeinTemplates(String veinTemplates) { this.veinTemplates = veinTemplates; }
    public List<NoTemplates> getLt() { return lt; }
    public void setLt(List<NoTemplates> lt) { this.lt = lt; }

    /**
     * Keeps the stored text and fills lt from it: a JSON array of vein infos (REST "veinInfos", key
     * "template") or a JSON object fingerNo -> "algId,template[,image]" (SOAP veinTemplates).
     */
    public void setVeinTemplates2(String veinTemplates) {
        this.veinTemplates = veinTemplates;
        // Cleared first so each call replaces the previous templates rather than adding to them;
        // null or blank text therefore leaves lt empty.
        lt.clear();
        if (veinTemplates == null || veinTemplates.trim().isEmpty()) return;
        // Any other parsed value, such as a bare number or string, matches neither branch below
        // and leaves lt empty.
        Object parsed = JSON.parse(veinTemplates);
        if (parsed instanceof JSONArray) {
            for (Object o : (JSONArray) parsed) {
                // Array elements that are not objects, or that have no "template" key, add
                // nothing.
                if (o instanceof JSONObject) addTemplate(((JSONObject) o).getString("template"));
            }
        } else if (parsed instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) parsed).entrySet()) {
                // A value of "3,ABC,IMG" splits into 3, ABC and IMG, and ABC is kept. A value with
                // no comma, such as "ABC", is kept whole as parts[0].
                String[] parts = String.valueOf(e.getValue()).split(",");
                addTemplate(parts.length > 1 ? parts[1] : parts[0]);
            }
        }
    }

    private void addTemplate(String template) {
        if (template == null || template.isEmpty()) return;
        NoTemplates t = new NoTemplates();
        t.setVeinTemplate(template);
        lt.add(t);
    }
}
