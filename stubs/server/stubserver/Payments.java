// Part of the stub server standing in for the payment providers (MB WAY, card and Google Pay pages at
// payments.example, approved or declined by the payer through its control requests), for the backend's api/pay and
// api/checkout, and for its invoices (small PDFs by link and as base64 through api/order/invoice). An approved
// payment settles the orders it carries at the till, records the transaction and writes Devices/<uid>/payment/<token>
// (and Devices/<uid>/orders/<orderId> for orders) in the realtime tree.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Backend.Env;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

final class Payments {
    private static final String PAGE = "https://payments.example/pay/";
    private static final String INVOICE = "https://mobile-backend.example/invoice/";

    private final StubServer s;
    private final Map<String, JsonObject> payments = new HashMap<>(); // token -> pending or settled payment
    private final Map<String, JsonObject> invoices = new HashMap<>(); // pdf_hash -> transaction
    private final Map<String, String> orders = new HashMap<>();       // orderId -> uid
    private int nextOrder, nextDoc;

    Payments(StubServer s) {
        this.s = s;
    }

    void reset() {
        payments.clear();
        invoices.clear();
        orders.clear();
        nextOrder = 1;
        nextDoc = 1;
        for (JsonElement u : s.backend.users)
            for (JsonElement t : StubServer.arr(u.getAsJsonObject(), "transacoes")) {
                String hash = StubServer.str(t.getAsJsonObject(), "pdf_hash");
                if (hash != null && !hash.isEmpty()) invoices.put(hash, t.getAsJsonObject());
            }
    }

    // ---- api/pay and api/checkout ----

    Env pay(JsonObject in, String uid, JsonObject user) {
        String brand = StubServer.str(in, "paymentBrand");
        double total = StubServer.num(StubServer.obj(in, "basket"), "total", -1);
        if (brand == null || total < 0) return Backend.fail(1100, "Pedido de pagamento inválido");
        boolean page = brand.matches("unlimint-card|unlimint-google|sibs|paypalsdk|kevin");
        if (!page && !brand.matches("mbway|cod|none")) return Backend.fail(1102, "Meio de pagamento não suportado");
        if (brand.equals("mbway") && !String.valueOf(StubServer.str(in, "paymentIdentifier")).matches("\\d{1,4}#\\d{9}"))
            return Backend.fail(1101, "Número MB WAY inválido");
        if (brand.equals("none") && total >= 0.01) return Backend.fail(1103, "Há um valor por pagar");
        String owner = user != null ? "user:" + user.get("id") : "uid:" + uid;
        try {
            settle(in, owner, true);
        } catch (Broker.Refused e) {
            return Backend.fail(1110, e.getMessage());
        }
        String token = "pay" + StubServer.randomHex(12);
        JsonObject rec = new JsonObject();
        rec.addProperty("token", token);
        rec.addProperty("uid", uid);
        rec.addProperty("owner", owner);
        if (user != null) rec.add("userId", user.get("id"));
        rec.addProperty("brand", brand);
        rec.addProperty("total", total);
        rec.addProperty("state", "pending");
        rec.add("body", in.deepCopy());
        payments.put(token, rec);
        StubServer.log("payment " + token + " (" + brand + ", " + Loyalty.money(total) + ") pending"
                + (page ? ": payer page " + PAGE + token : brand.equals("mbway") ? " on the MB WAY app of " + StubServer.str(in, "paymentIdentifier") : ""));
        JsonObject data = new JsonObject();
        data.addProperty("status", "pending");
        data.addProperty("token", token);
        if (page) data.addProperty("orderId", PAGE + token);
        if (brand.equals("cod") || brand.equals("none")) approve(token); // the restaurant accepts these at once
        return Backend.ok(data);
    }

    Env checkout(JsonObject in, String uid, JsonObject user) {
        if (StubServer.str(in, "paymentBrand") == null) in.addProperty("paymentBrand", "sibs");
        Env e = pay(in, uid, user);
        JsonObject data = StubServer.obj(e.body(), "data");
        if (data != null) {
            data.add("redirectURL", data.get("orderId"));
            data.add("transactionID", StubServer.obj(in, "basket").get("id"));
        }
        return e;
    }

    /** Checks (dryRun) or carries out the till orders of a payment; answers the settled lines. */
    private JsonArray settle(JsonObject in, String owner, boolean dryRun) throws Broker.Refused {
        JsonObject order = StubServer.obj(in, "order");
        JsonArray lines = order == null ? new JsonArray() : s.broker.settle(order, owner, dryRun);
        if (order != null && StubServer.str(order, "endpoint").endsWith("/aceitarConta")) {
            double bill = 0;
            for (JsonElement l : lines) bill += StubServer.num(l.getAsJsonObject(), "valor", 0);
            JsonObject rt = StubServer.obj(in, "registerTransaction");
            double tip = StubServer.num(StubServer.obj(StubServer.obj(StubServer.obj(order, "payload"), "Content"), "conta"), "gratificacao", 0);
            if (rt != null && Math.abs(bill - (StubServer.num(rt, "subtotal", bill + tip) - tip)) > 0.02)
                throw new Broker.Refused("O valor da conta foi alterado");
        }
        JsonObject finish = StubServer.obj(in, "finishOrder");
        if (finish != null) s.broker.settle(finish, owner, dryRun);
        return lines;
    }

    // ---- the payer's side: approve / decline ----

    Resp handleWeb(Req r) {
        String[] p = r.path.replaceFirst("^/", "").split("/");
        JsonObject rec = payments.get(p[p.length - 1]);
        if (rec == null) return Resp.notFound();
        String token = p[p.length - 1];
        if (r.method.equals("GET") && p.length == 2 && p[0].equals("pay")) {
            return Resp.text(200, "text/html; charset=utf-8", "<html><body><h3>" + rec.get("brand").getAsString()
                    + " " + Loyalty.money(rec.get("total").getAsDouble()) + "</h3><p>" + rec.get("state").getAsString() + "</p>"
                    + "<form method='post' action='/control/approve/" + token + "'><button>Pagar</button></form>"
                    + "<form method='post' action='/control/decline/" + token + "'><button>Recusar</button></form></body></html>");
        }
        if (!r.method.equals("POST") || p.length != 3 || !p[0].equals("control")) return Resp.notFound();
        if (!"pending".equals(StubServer.str(rec, "state"))) return Resp.json(409, Firebase.error("payment already " + rec.get("state").getAsString()));
        if (p[1].equals("approve")) return Resp.json(200, approve(token));
        if (!p[1].equals("decline")) return Resp.notFound();
        rec.addProperty("state", "declined");
        JsonObject node = new JsonObject();
        node.addProperty("state", "PAYMENT_DECLINED");
        node.addProperty("mensagem", "O pagamento foi recusado");
        s.tree.put("Devices/" + StubServer.str(rec, "uid") + "/payment/" + token, node);
        StubServer.log("payment " + token + " declined");
        return Resp.json(200, node);
    }

    private JsonObject approve(String token) {
        JsonObject rec = payments.get(token), in = StubServer.obj(rec, "body");
        String uid = StubServer.str(rec, "uid");
        JsonObject node = new JsonObject();
        JsonArray lines;
        try {
            settle(in, StubServer.str(rec, "owner"), true);
            lines = settle(in, StubServer.str(rec, "owner"), false);
        } catch (Broker.Refused e) {
            rec.addProperty("state", "failed");
            node.addProperty("state", "ORDER_FAILURE");
            node.addProperty("mensagem", e.getMessage());
            s.tree.put("Devices/" + uid + "/payment/" + token, node);
            StubServer.log("payment " + token + " refused by the till: " + e.getMessage());
            return node;
        }
        rec.addProperty("state", "approved");
        JsonObject order = StubServer.obj(in, "order");
        String endpoint = order == null ? "" : StubServer.str(order, "endpoint");
        boolean isOrder = endpoint.endsWith("/insertBiipOrder"), cod = "cod".equals(StubServer.str(rec, "brand"));
        JsonObject tx = StubServer.obj(in, "registerTransaction") == null ? new JsonObject() : StubServer.obj(in, "registerTransaction").deepCopy();
        tx.add("linhas", linhas(lines));
        tx.addProperty("data", LocalDateTime.now().format(Backend.DATE));
        tx.addProperty("status", isOrder ? 0 : 3);
        String hash = cod ? "" : StubServer.randomHex(16), url = cod ? "" : INVOICE + hash + ".pdf";
        tx.addProperty("pdf_hash", hash);
        tx.addProperty("pdf_link", url);
        tx.addProperty("codigo_factura", cod ? "" : "FT " + endpoint.replaceAll("/consumo/.*", "") + "/" + nextDoc++);
        if (isOrder) {
            JsonObject c = StubServer.obj(StubServer.obj(order, "payload"), "Content");
            JsonObject dd = StubServer.obj(in, "deliveryDetails");
            String orderId = String.format(Locale.ROOT, "P%04d", nextOrder++);
            tx.addProperty("orderId", orderId);
            tx.addProperty("order_id", orderId);
            tx.addProperty("pickupTime", StubServer.str(c, "pickupTime"));
            tx.addProperty("delivery_type", dd == null ? String.valueOf((int) StubServer.num(c, "deliveryType", -1)) : StubServer.str(dd, "deliveryType"));
            tx.addProperty("delivery_date_time", dd == null ? "" : StubServer.str(dd, "deliveryDateTime"));
            tx.addProperty("delivery_address", dd == null ? "" : StubServer.str(dd, "morada"));
            orders.put(orderId, uid);
        }
        if (!hash.isEmpty()) invoices.put(hash, tx);
        JsonObject user = rec.has("userId") ? s.backend.userById(rec.get("userId").getAsInt()) : null;
        if (user != null) StubServer.arr(user, "transacoes").add(tx);
        JsonObject fb = StubServer.obj(in, "freeBeeObject");
        int commit = (int) StubServer.num(fb != null ? fb : tx, "commit_id", 0);
        if (commit != 0) s.backend.loyalty.commit(commit, StubServer.num(tx, "total", 0));

        node.addProperty("state", "PAYMENT_AUTHORIZED");
        node.addProperty("mensagem", "");
        JsonObject doc = new JsonObject();
        doc.addProperty("doc", url);
        node.add("order", doc);
        s.tree.put("Devices/" + uid + "/payment/" + token, node);
        if (isOrder) s.tree.put("Devices/" + uid + "/orders/" + tx.get("orderId").getAsString(), tx);
        StubServer.log("payment " + token + " authorized" + (url.isEmpty() ? "" : ", invoice " + url)
                + (isOrder ? ", order " + tx.get("orderId").getAsString() : ""));
        return node;
    }

    /** Settled lines ({codigo, descricao, qtd, preco, valor, iva, complementares}) as the app's ConsumoLinha. */
    private static JsonArray linhas(JsonArray lines) {
        JsonArray out = new JsonArray();
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject(), o = new JsonObject();
            o.add("codigo", l.get("codigo"));
            o.add("nome", l.get("descricao"));
            o.addProperty("quantidade", StubServer.num(l, "qtd", 0));
            o.addProperty("preco_unitario", StubServer.num(l, "preco", 0));
            o.addProperty("preco_total", StubServer.num(l, "valor", 0));
            o.addProperty("subtotal", StubServer.num(l, "valor", 0));
            o.addProperty("taxa_iva", StubServer.num(l, "iva", 0));
            o.addProperty("desconto", 0);
            o.add("SubItems", linhas(StubServer.arr(l, "complementares")));
            out.add(o);
        }
        return out;
    }

    /** POST /control/order/<orderId>/<status>: the restaurant moves an order on (0 pending, 1 in progress, 2 ready, 3 done). */
    Resp setOrderStatus(String rest) {
        String[] p = rest.split("/");
        String uid = p.length == 2 ? orders.get(p[0]) : null;
        if (uid == null || !p[1].matches("\\d")) return Resp.notFound();
        for (JsonObject tx : invoices.values()) if (p[0].equals(StubServer.str(tx, "orderId"))) tx.addProperty("status", Integer.parseInt(p[1]));
        for (JsonElement u : s.backend.users)
            for (JsonElement t : StubServer.arr(u.getAsJsonObject(), "transacoes"))
                if (p[0].equals(StubServer.str(t.getAsJsonObject(), "orderId"))) t.getAsJsonObject().addProperty("status", Integer.parseInt(p[1]));
        if (s.tree.get("Devices/" + uid + "/orders/" + p[0]).isJsonObject())
            s.tree.put("Devices/" + uid + "/orders/" + p[0] + "/status", new JsonPrimitive(Integer.parseInt(p[1])));
        JsonObject o = new JsonObject();
        o.addProperty("orderId", p[0]);
        o.addProperty("status", Integer.parseInt(p[1]));
        return Resp.json(200, o);
    }

    // ---- invoices ----

    Resp invoicePdf(String name) {
        JsonObject tx = invoices.get(name.replaceFirst("\\.pdf$", ""));
        if (tx == null) return Resp.notFound();
        Resp r = new Resp();
        r.status = 200;
        r.type = "application/pdf";
        r.body = pdf(tx);
        return r;
    }

    Env invoiceBase64(String hash) {
        JsonObject tx = hash == null ? null : invoices.get(hash);
        if (tx == null) return Backend.fail(404, "Fatura não encontrada");
        return Backend.ok(new JsonPrimitive(Base64.getEncoder().encodeToString(pdf(tx))));
    }

    /** A one-page PDF listing the transaction: store, document, date, customer, lines, discount and total. */
    static byte[] pdf(JsonObject tx) {
        List<String> text = new ArrayList<>();
        text.add(String.valueOf(StubServer.str(tx, "nome_loja")));
        text.add("Fatura " + StubServer.str(tx, "codigo_factura") + "   " + StubServer.str(tx, "data"));
        text.add("Cliente: " + (StubServer.str(tx, "nome_cliente") == null ? "Consumidor final" : StubServer.str(tx, "nome_cliente"))
                + "   NIF: " + (StubServer.str(tx, "nif_cliente") == null ? "-" : StubServer.str(tx, "nif_cliente")));
        text.add("");
        for (JsonElement e : StubServer.arr(tx, "linhas")) {
            JsonObject l = e.getAsJsonObject();
            text.add(String.format(Locale.ROOT, "%6.2f x %-34s %8.2f", StubServer.num(l, "quantidade", 0), StubServer.str(l, "nome"),
                    StubServer.num(l, "preco_total", 0)));
        }
        text.add("");
        text.add(String.format(Locale.ROOT, "Desconto %8.2f   Total %8.2f EUR", StubServer.num(tx, "desconto", 0), StubServer.num(tx, "total", 0)));
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td\n");
        for (String t : text) content.append('(').append(t.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        content.append("ET\n");
        Charset cs = Charset.forName("windows-1252");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + content.toString().getBytes(cs).length + " >>\nstream\n" + content + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n", cs);
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n", cs);
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objs.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n", cs);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s, Charset cs) {
        byte[] b = s.getBytes(cs);
        out.write(b, 0, b.length);
    }
}
