// Part of the stub server standing in for the loyalty (Freebee) service behind the app's backend (api/loyalty,
// api/campanhas): members by phone number, points, campaigns per terminal and the discount per bill line.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stubserver.Backend.Env;

final class Loyalty {
    private final StubServer s;
    private JsonArray members, campaigns;
    /** commit_id -> member phone, for the points a paid bill earns. */
    private final Map<Integer, String> commits = new HashMap<>();
    private int nextCommit;

    Loyalty(StubServer s) {
        this.s = s;
    }

    void reset() {
        JsonObject seed = StubServer.obj(s.seed, "loyalty");
        members = StubServer.arr(seed, "members").deepCopy();
        campaigns = StubServer.arr(seed, "campanhas").deepCopy();
        commits.clear();
        nextCommit = 5001;
    }

    JsonArray campaigns(String terminal) {
        JsonArray out = new JsonArray();
        for (JsonElement e : campaigns) {
            JsonObject c = e.getAsJsonObject();
            if (terminal == null || terminal.equals(StubServer.str(c, "id_terminal"))) {
                JsonObject o = new JsonObject();
                o.add("active", c.get("active"));
                o.add("title", c.get("title"));
                o.add("description", c.get("description"));
                out.add(o);
            }
        }
        return out;
    }

    /** Looks the phone up (404 when unknown, unless forcar_inscricao enrols it) and prices each line's discount. */
    Env loyalty(JsonObject in) {
        String phone = last9(StubServer.str(in, "cartao"));
        if (phone.length() < 9) return Backend.fail(200, 1090, "Número inválido");
        JsonObject member = member(phone);
        boolean enrolled = false;
        if (member == null && StubServer.num(in, "forcar_inscricao", 0) == 1) {
            member = new JsonObject();
            member.addProperty("cartao", phone);
            member.addProperty("pontos", 0);
            members.add(member);
            enrolled = true;
            StubServer.log("loyalty: enrolled " + phone);
        }
        if (member == null) return Backend.fail(404, 404, "Cliente não encontrado");

        String terminal = StubServer.str(in, "id_terminal");
        JsonObject out = in.deepCopy();
        double total = 0;
        String campaign = null;
        for (JsonElement e : StubServer.arr(out, "linhas")) {
            JsonObject l = e.getAsJsonObject();
            double best = 0;
            for (JsonElement ce : campaigns) {
                JsonObject c = ce.getAsJsonObject();
                int fam = (int) StubServer.num(c, "familia", 0);
                if (StubServer.num(c, "active", 0) != 1 || (terminal != null && !terminal.equals(StubServer.str(c, "id_terminal")))
                        || (fam != 0 && fam != (int) StubServer.num(l, "codigo_familia", -1))) continue;
                double d = StubServer.round2(StubServer.num(l, "preco_total", 0) * StubServer.num(c, "percent", 0) / 100);
                if (d > best) {
                    best = d;
                    campaign = StubServer.str(c, "title");
                }
            }
            l.addProperty("desconto", best);
            total += best;
        }
        total = StubServer.round2(total);
        int commit = nextCommit++;
        commits.put(commit, phone);
        out.addProperty("commit_id", commit);
        out.addProperty("texto_cupao", total > 0 ? "Cupão " + campaign + ": -" + money(total) : "");

        int points = (int) StubServer.num(member, "pontos", 0);
        JsonObject info = new JsonObject();
        JsonArray buttons = new JsonArray();
        if (enrolled) {
            info.addProperty("message", "Bem-vindo ao programa de fidelização! Esta conta vai acumular pontos no seu número.");
        } else if (total > 0) {
            info.addProperty("message", "Tem " + points + " pontos. A campanha \"" + campaign + "\" dá-lhe um desconto de " + money(total) + ".");
            buttons.add(button("Usar desconto", true));
            buttons.add(button("Acumular pontos", false));
        } else {
            info.addProperty("message", "Tem " + points + " pontos. Esta conta vai acumular pontos.");
        }
        if (buttons.size() == 0) buttons.add(button("Continuar", false));
        info.add("buttons", buttons);
        JsonArray infos = new JsonArray();
        infos.add(info);
        out.add("info", infos);
        return Backend.ok(out);
    }

    /** A paid bill earns one point per whole euro for the member the commit id was issued to. */
    void commit(int commitId, double total) {
        String phone = commits.remove(commitId);
        JsonObject m = phone == null ? null : member(phone);
        if (m == null) return;
        m.addProperty("pontos", (int) StubServer.num(m, "pontos", 0) + (int) Math.floor(total));
        StubServer.log("loyalty: " + phone + " now has " + m.get("pontos") + " points");
    }

    private JsonObject member(String phone) {
        for (JsonElement e : members) if (phone.equals(last9(StubServer.str(e.getAsJsonObject(), "cartao")))) return e.getAsJsonObject();
        return null;
    }

    private static String last9(String s) {
        String d = StubServer.digits(s);
        return d.length() > 9 ? d.substring(d.length() - 9) : d;
    }

    private static JsonObject button(String text, boolean override) {
        JsonObject b = new JsonObject();
        b.addProperty("texto", text);
        b.addProperty("override", override);
        return b;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f €", v);
    }
}
