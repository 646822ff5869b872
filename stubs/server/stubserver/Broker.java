// Part of the stub server standing in for the broker behind api/biip-backend.php and the restaurant tills it reaches
// (configs, bills, table locks, waiter calls, session status, table orders, the digital menu, and the payment
// orders carried inside api/pay), for the store gateway ping (store-gateway.example) and for the QR redirector
// (url.scanlink.example, short-links.example, links.scanlink.example, qrcode-links.example).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

final class Broker {
    /** Thrown when the till refuses a payment order; its message reaches the payer. */
    static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message);
        }
    }

    private static final long LOCK_MS = 60_000; // the app renews its lock every 15 s
    private static final String[] DETAIL = {"opcoes", "complementares", "niveismenu", "sugeridos", "produtosSugeridos"};

    private final StubServer s;
    private JsonArray stores;
    private final Map<String, String[]> locks = new HashMap<>(); // serial/loja/mesa -> {owner, expiry millis}
    private int nextLine;

    Broker(StubServer s) {
        this.s = s;
    }

    void reset() {
        stores = StubServer.arr(s.seed, "stores").deepCopy();
        locks.clear();
        nextLine = 1000;
    }

    JsonObject store(String serial, String loja) {
        for (JsonElement e : stores) {
            JsonObject st = e.getAsJsonObject();
            if (StubServer.str(st, "serial").equals(serial) && StubServer.str(st, "loja").equals(loja)) return st;
        }
        return null;
    }

    /** The bill of a table or card (mesa above 2000); created empty on first use. */
    private JsonArray bill(JsonObject store, int mesa) {
        JsonObject tables = StubServer.obj(store, "tables");
        if (!tables.has(String.valueOf(mesa))) tables.add(String.valueOf(mesa), new JsonArray());
        return tables.getAsJsonArray(String.valueOf(mesa));
    }

    // ---- broker messages (api/biip-backend.php?serial=&loja=) ----

    Resp message(String serial, String loja, JsonObject msg, String owner) {
        JsonObject st = store(serial, loja);
        if (st == null) return Resp.text(404, "text/plain", "unknown store " + serial + "/" + loja);
        if (!StubServer.bool(st, "online")) return Resp.text(503, "text/plain", "store offline");
        JsonObject c = StubServer.obj(msg, "Content");
        String route = StubServer.str(msg, "Intf") + "/" + StubServer.str(msg, "Method");
        String where = serial + "/" + loja;
        JsonObject configs = StubServer.obj(st, "configs");
        switch (route) {
            case "config/getBiipConfigs": {
                JsonObject o = configs.deepCopy();
                o.addProperty("currentDateTime", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS) + "Z");
                return Resp.json(200, o);
            }
            case "consumo/getConsumo": {
                JsonObject t = StubServer.obj(c, "consumo");
                int mesa = (int) StubServer.num(t, "mesa", 0);
                if (lockedByOther(where, mesa, owner)) return error(409, "A mesa está bloqueada por outro utilizador");
                if (StubServer.bool(t, "bloquear")) lock(where, mesa, owner);
                JsonObject o = new JsonObject();
                o.add("consumo", bill(st, mesa).deepCopy());
                return Resp.json(200, o);
            }
            case "consumo/bloquearMesaConsumo": {
                int mesa = (int) StubServer.num(c, "mesa", 0);
                if (StubServer.bool(c, "bloquear")) {
                    if (lockedByOther(where, mesa, owner)) return error(409, "A mesa está bloqueada por outro utilizador");
                    lock(where, mesa, owner);
                } else if (!lockedByOther(where, mesa, owner)) {
                    locks.remove(where + "/" + mesa);
                }
                return error(0, null);
            }
            case "consumo/insertBiipOrder": {
                int mesa = (int) Double.parseDouble(orDefault(StubServer.find(c, "mesa"), "0"));
                if (mesa == 0 || !StubServer.bool(configs, "pedidosRestaurante")) return error(403, "Esta loja não aceita pedidos na mesa");
                JsonArray produtos = StubServer.arr(c, "produtos");
                if (produtos.size() == 0) return error(400, "O pedido está vazio");
                JsonArray b = bill(st, mesa);
                for (JsonElement p : produtos) addLine(b, p.getAsJsonObject(), 0);
                StubServer.log("till " + where + ": order of " + produtos.size() + " lines for table " + mesa);
                return error(0, null);
            }
            case "session/sendMessage": {
                if (!StubServer.bool(configs, "chamarEmpregado")) return error(403, "Chamar o empregado não está disponível");
                StubServer.log("till " + where + ": waiter called to table " + StubServer.find(c, "msg"));
                return error(0, null);
            }
            case "session/getStatus": {
                JsonObject status = new JsonObject();
                status.addProperty("value", StubServer.bool(st, "sessionOpen") ? 4 : 2);
                status.addProperty("lastdia", LocalDate.now().toString());
                JsonObject o = new JsonObject();
                o.add("status", status);
                return Resp.json(200, o);
            }
            case "ementa/getAll": {
                boolean images = StubServer.bool(c, "includeImages");
                JsonObject menu = menu(st).deepCopy();
                for (JsonElement sec : StubServer.arr(menu, "seccoes"))
                    for (JsonElement fam : StubServer.arr(sec.getAsJsonObject(), "familias"))
                        for (JsonElement p : StubServer.arr(fam.getAsJsonObject(), "produtos")) {
                            for (String k : DETAIL) p.getAsJsonObject().remove(k);
                            if (!images) p.getAsJsonObject().remove("imagem");
                        }
                return Resp.json(200, menu);
            }
            case "ementa/getProduto": {
                JsonObject e = StubServer.obj(c, "ementa");
                JsonObject p = product(st, (int) StubServer.num(e, "familia", 0), (int) StubServer.num(e, "produto", 0));
                if (p == null) return error(404, "Produto não encontrado");
                p = p.deepCopy();
                JsonArray sugeridos = new JsonArray();
                for (JsonElement ref : StubServer.arr(p, "sugeridos")) {
                    JsonObject sp = product(st, (int) StubServer.num(ref.getAsJsonObject(), "fam_sugerido", 0),
                            (int) StubServer.num(ref.getAsJsonObject(), "cod_sugerido", 0));
                    if (sp == null) continue;
                    sp = sp.deepCopy();
                    for (String k : new String[]{"niveismenu", "sugeridos", "imagem"}) sp.remove(k);
                    sugeridos.add(sp);
                }
                p.remove("sugeridos");
                p.add("produtosSugeridos", sugeridos);
                return Resp.json(200, p);
            }
            default:
                return error(404, "Método desconhecido: " + route);
        }
    }

    private static String orDefault(String v, String def) {
        return v == null ? def : v;
    }

    private static Resp error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorcode", code);
        o.addProperty("error", message);
        return Resp.json(200, o);
    }

    private boolean lockedByOther(String where, int mesa, String owner) {
        String[] l = locks.get(where + "/" + mesa);
        return l != null && !l[0].equals(owner) && Long.parseLong(l[1]) > System.currentTimeMillis();
    }

    private void lock(String where, int mesa, String owner) {
        locks.put(where + "/" + mesa, new String[]{owner, String.valueOf(System.currentTimeMillis() + LOCK_MS)});
    }

    /** Adds an ordered line with its complements (children by id2) and comments (children with obs) to a bill. */
    private void addLine(JsonArray bill, JsonObject p, int parent) {
        JsonObject l = new JsonObject();
        int id = nextLine++;
        l.addProperty("id", id);
        l.addProperty("id2", parent);
        for (String k : new String[]{"codigo", "qtd", "descricao", "valor", "preco", "iva", "codigo_familia", "nome_familia",
                "codigo_subfamilia", "nome_subfamilia"}) if (p.has(k)) l.add(k, p.get(k));
        l.addProperty("impstatus", 0);
        bill.add(l);
        for (JsonElement c : StubServer.arr(p, "complementares")) addLine(bill, c.getAsJsonObject(), id);
        for (JsonElement m : StubServer.arr(p, "comentarios")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", nextLine++);
            o.addProperty("id2", id);
            o.addProperty("qtd", 0);
            o.addProperty("valor", 0);
            o.add("descricao", m);
            o.add("obs", m);
            bill.add(o);
        }
    }

    private JsonObject menu(JsonObject store) {
        JsonObject m = StubServer.obj(store, "menu");
        return m != null ? m : StubServer.obj(s.seed, "menu");
    }

    private JsonObject product(JsonObject store, int familia, int codigo) {
        for (JsonElement sec : StubServer.arr(menu(store), "seccoes"))
            for (JsonElement fam : StubServer.arr(sec.getAsJsonObject(), "familias"))
                for (JsonElement p : StubServer.arr(fam.getAsJsonObject(), "produtos")) {
                    JsonObject o = p.getAsJsonObject();
                    if ((int) StubServer.num(o, "cod_produto", -1) == codigo && (familia == 0 || (int) StubServer.num(o, "familia", 0) == familia))
                        return o;
                }
        return null;
    }

    // ---- payment orders carried inside api/pay: {endpoint "serial/loja/consumo/method", payload} ----

    /**
     * Carries out (or, with dryRun, only checks) one order at the till and answers the lines it settles, each
     * {codigo, descricao, qtd, preco, valor, iva, complementares}. Refused when the till cannot do it.
     */
    JsonArray settle(JsonObject order, String owner, boolean dryRun) throws Refused {
        String[] ep = StubServer.str(order, "endpoint").split("/");
        JsonObject payload = StubServer.obj(order, "payload");
        JsonObject st = ep.length == 4 ? store(ep[0], ep[1]) : null;
        if (st == null) throw new Refused("Loja desconhecida");
        String where = ep[0] + "/" + ep[1];
        JsonObject c = StubServer.obj(payload, "Content");
        JsonObject configs = StubServer.obj(st, "configs");
        JsonArray paid = new JsonArray();
        switch (ep[3]) {
            case "aceitarConta":
            case "processarContaParcial": {
                JsonObject conta = StubServer.obj(c, "conta");
                int mesa = (int) StubServer.num(StubServer.obj(conta, "target"), "mesa", 0);
                if (lockedByOther(where, mesa, owner)) throw new Refused("A mesa está a ser paga por outra pessoa");
                JsonArray lines = bill(st, mesa).deepCopy();
                if (lines.size() == 0) throw new Refused("Esta conta já não tem nada por pagar");
                if (ep[3].equals("aceitarConta")) {
                    for (JsonElement l : lines) if (StubServer.num(l.getAsJsonObject(), "id2", 0) == 0) paid.add(nest(lines, l.getAsJsonObject(), 1));
                    lines = new JsonArray();
                } else {
                    for (JsonElement pe : StubServer.arr(conta, "produtos")) {
                        JsonObject prod = StubServer.obj(pe.getAsJsonObject(), "produto");
                        int id = (int) StubServer.num(prod, "codigo", StubServer.num(prod, "id", -1));
                        double qtd = StubServer.num(prod, "qtd", StubServer.num(prod, "quantidade", 0));
                        JsonObject line = null;
                        for (JsonElement l : lines) if ((int) StubServer.num(l.getAsJsonObject(), "id", -2) == id) line = l.getAsJsonObject();
                        double have = line == null ? 0 : StubServer.num(line, "qtd", 0);
                        if (line == null || qtd <= 0 || qtd > have + 1e-6) throw new Refused("A conta da mesa foi alterada");
                        double f = qtd / have;
                        paid.add(nest(lines, line, f));
                        scale(lines, line, 1 - f);
                    }
                }
                if (!dryRun) {
                    StubServer.obj(st, "tables").add(String.valueOf(mesa), lines);
                    if (lines.size() == 0) locks.remove(where + "/" + mesa);
                    StubServer.log("till " + where + ": table " + mesa + " paid " + paid.size() + " lines, " + lines.size() + " lines left");
                }
                return paid;
            }
            case "insertBiipOrder": {
                int type = (int) StubServer.num(c, "deliveryType", -1);
                String flag = type == 0 ? "pedidosTakeAway" : type == 1 ? "pedidosDelivery" : "pedidosRestaurante";
                if (!StubServer.bool(configs, flag) || !StubServer.bool(configs, "storeOpen")) throw new Refused("A loja não está a aceitar pedidos");
                double maxKm = StubServer.num(configs, "deliveryDistance", 0), lat = StubServer.num(c, "deliveryLatitude", Double.NaN),
                        lon = StubServer.num(c, "deliveryLongitude", Double.NaN);
                if (type == 1 && maxKm > 0 && !Double.isNaN(lat + lon) && km(lat, lon, StubServer.num(configs, "latitude", 0),
                        StubServer.num(configs, "longitude", 0)) > maxKm) throw new Refused("A morada está fora da área de entrega");
                JsonArray produtos = StubServer.arr(c, "produtos");
                if (produtos.size() == 0) throw new Refused("O pedido está vazio");
                for (JsonElement p : produtos) paid.add(p.deepCopy());
                if (!dryRun) StubServer.log("till " + where + ": new order " + StubServer.str(c, "processID") + " of " + produtos.size() + " lines");
                return paid;
            }
            case "printBiipTicket":
                if (!dryRun) StubServer.log("till " + where + ": ticket printed for table " + StubServer.find(c, "mesa")
                        + ", paid " + StubServer.str(c, "totalPago") + " + tip " + StubServer.str(c, "gratificacao"));
                return paid;
            case "getOrderDocument":
            case "getTableDocument":
                return paid;
            default:
                throw new Refused("Pedido desconhecido: " + ep[3]);
        }
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** A bill line (fraction f of it) with its complements nested, comments left out. */
    private static JsonObject nest(JsonArray lines, JsonObject line, double f) {
        JsonObject o = line.deepCopy();
        o.addProperty("qtd", StubServer.num(line, "qtd", 0) * f);
        o.addProperty("valor", StubServer.round2(StubServer.num(line, "valor", 0) * f));
        JsonArray comps = new JsonArray();
        for (JsonElement l : lines) {
            JsonObject c = l.getAsJsonObject();
            if (StubServer.num(c, "id2", 0) == StubServer.num(line, "id", -1) && StubServer.str(c, "obs") == null) comps.add(nest(lines, c, f));
        }
        o.add("complementares", comps);
        return o;
    }

    /** Leaves fraction f of a line and its children in the bill; drops them when nothing is left. */
    private static void scale(JsonArray lines, JsonObject line, double f) {
        List<JsonElement> all = new ArrayList<>();
        lines.forEach(all::add);
        for (JsonElement c : all)
            if (StubServer.num(c.getAsJsonObject(), "id2", 0) == StubServer.num(line, "id", -1)) scale(lines, c.getAsJsonObject(), f);
        if (f < 1e-6) {
            lines.remove(line);
        } else {
            line.addProperty("qtd", StubServer.num(line, "qtd", 0) * f);
            line.addProperty("valor", StubServer.round2(StubServer.num(line, "valor", 0) * f));
        }
    }

    /** POST /control/store/<serial>/<loja> {fields}: merges fields (and "configs" members) into the store, e.g. {"online":false}. */
    Resp control(String rest, JsonObject in) {
        String[] p = rest.split("/");
        JsonObject st = p.length == 2 ? store(p[0], p[1]) : null;
        if (st == null) return Resp.notFound();
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (e.getKey().equals("configs") && e.getValue().isJsonObject())
                e.getValue().getAsJsonObject().entrySet().forEach(c -> StubServer.obj(st, "configs").add(c.getKey(), c.getValue()));
            else st.add(e.getKey(), e.getValue());
        }
        return Resp.json(200, st);
    }

    // ---- store gateway and QR redirector ----

    Resp handleWeb(Req r) {
        String[] parts = r.path.replaceFirst("^/", "").split("/");
        switch (r.host) {
            case "store-gateway.example": {
                JsonObject st = parts.length == 4 && r.path.endsWith("/status/ping") ? store(parts[0], parts[1]) : null;
                if (st == null) return Resp.json(404, Firebase.error("unknown store"));
                JsonObject o = new JsonObject();
                o.addProperty("status", StubServer.bool(st, "online") ? "online" : "offline");
                return Resp.json(StubServer.bool(st, "online") ? 200 : 503, o);
            }
            case "qrcode-links.example":
                return Resp.text(200, "text/html; charset=utf-8", "<html><body>Mesa " + String.join(" / ", parts) + "</body></html>");
            default: {
                String[] t = parts.length == 1 ? qrTarget(parts[0]) : null;
                return t == null ? Resp.notFound() : Resp.redirect("https://qrcode-links.example/" + String.join("/", t));
            }
        }
    }

    /** {serial, loja, mesa} of a printed or typed table code, or null. */
    String[] qrTarget(String code) {
        JsonObject codes = StubServer.obj(s.seed, "qrCodes");
        for (String k : codes.keySet()) if (k.equalsIgnoreCase(code)) return codes.get(k).getAsString().split("/");
        return null;
    }
}
