// Stand-in for ksoap2's SoapObject: an element with ordered named properties; toString() gives its XML.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public int getPropertyCount() {
        return values.size();
    }

    void writeProperties(StringBuilder sb) {
        for (int i = 0; i < values.size(); i++) {
            Object v = values.get(i);
            sb.append('<').append(names.get(i)).append('>');
            if (v instanceof SoapObject) ((SoapObject) v).writeProperties(sb);
            else if (v != null) sb.append(escape(v.toString()));
            sb.append("</").append(names.get(i)).append('>');
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Gives XML here; ksoap2's own SoapObject prints name{property=value; } instead.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<").append(name).append('>');
        writeProperties(sb);
        return sb.append("</").append(name).append('>').toString();
    }
}
