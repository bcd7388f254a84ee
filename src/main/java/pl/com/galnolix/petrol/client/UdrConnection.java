package pl.com.galnolix.petrol.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidObjectException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import pl.com.galnolix.petrol.common.EPetrolUdrServer;

import unnamed.ColumnType;
import unnamed.CommunicationException;
import unnamed.DataField;
import unnamed.DataList;
import unnamed.DataList2;
import unnamed.DataRow;
import unnamed.ParamMap;
import unnamed.ReceiveData;
import unnamed.ReceiveDataType;

/**
 * TCP link to PetrolServer: each request structure goes out as one line of JSON and one line of
 * JSON comes back. The socket is opened on the first send and kept until close.
 */
class UdrConnection {

    private final String host;
    private final int port;
    private final int timeoutMs;
    private Socket socket;
    private BufferedReader in;
    private Writer out;

    UdrConnection(String host, int port, int timeoutMs) {
        this.host = host;
        this.port = port;
        this.timeoutMs = timeoutMs;
    }

    /**
     * A server that cannot be reached gives EPetrolUdrServer, a link broken during the exchange
     * CommunicationException (the socket is then closed), a reply that is not JSON
     * InvalidObjectException. A JSON list reply comes as UdrIterator with the list under "Items".
     */
    synchronized ReceiveData send(ParamMap request) throws EPetrolUdrServer, CommunicationException, InvalidObjectException {
        if (socket == null) {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(host, port), timeoutMs);
                s.setSoTimeout(timeoutMs);
                socket = s;
                in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new EPetrolUdrServer(LogUtil.NO_CONNECTION_MESSAGE, e);
            }
        }
        String line;
        try {
            out.write(toJson(request).toString() + "\n");
            out.flush();
            line = in.readLine();
            if (line == null) {
                throw new IOException("Serwer zamknął połączenie");
            }
        } catch (IOException e) {
            close();
            throw new CommunicationException("Błąd komunikacji z " + host + ":" + port, e);
        }
        JsonElement reply;
        try {
            reply = JsonParser.parseString(line);
        } catch (RuntimeException e) {
            throw new InvalidObjectException("Nieprawidłowa odpowiedź serwera: " + line);
        }
        if (reply.isJsonArray()) {
            ParamMap wrap = new ParamMap();
            wrap.put("Items", toList(reply.getAsJsonArray()));
            return new ReceiveData(ReceiveDataType.UdrIterator, wrap);
        }
        if (!reply.isJsonObject()) {
            throw new InvalidObjectException("Nieprawidłowa odpowiedź serwera: " + line);
        }
        return new ReceiveData(ReceiveDataType.UdrStruct, toRow(reply.getAsJsonObject()));
    }

    synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already gone
            }
            socket = null;
        }
    }

    private static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof DataRow) {
            JsonObject obj = new JsonObject();
            for (Iterator it = ((DataRow) value).fieldIterator(); it.hasNext();) {
                DataField f = (DataField) it.next();
                obj.add(f.getName(), toJson(f.getValue()));
            }
            return obj;
        }
        if (value instanceof DataList2) {
            DataList2 list = (DataList2) value;
            JsonArray arr = new JsonArray();
            for (int i = 0; i < list.size(); i++) {
                arr.add(toJson(list.get(i)));
            }
            return arr;
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        return new JsonPrimitive(value.toString());
    }

    private static ParamMap toRow(JsonObject obj) {
        ParamMap row = new ParamMap();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            row.put(e.getKey(), fromJson(e.getValue()));
        }
        return row;
    }

    private static DataList toList(JsonArray arr) {
        DataList list = new DataList(ColumnType.STRUCT);
        for (JsonElement e : arr) {
            list.add(fromJson(e));
        }
        return list;
    }

    private static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            return toRow(e.getAsJsonObject());
        }
        if (e.isJsonArray()) {
            return toList(e.getAsJsonArray());
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            BigDecimal d = p.getAsBigDecimal();
            return d.scale() <= 0 && d.abs().compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0 ? (Object) d.intValueExact() : d;
        }
        return p.getAsString();
    }
}
