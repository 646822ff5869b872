// Part of the stub server standing in for the app's backend, https://mobile-backend.example/: accounts (SMS/e-mail
// codes printed to the log and kept for GET /control/sms), Google social login, personal data, NIFs, addresses,
// password, data-protection requests, app data, ratings; hands loyalty to Loyalty, payments and invoices to
// Payments and api/biip-backend.php to Broker. Envelope {success, error{code,message}, data}; unknown token -> 401.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

/**
 * Serves every backend route from in-memory state that reset rebuilds from the seed. users holds
 * the live account objects, which handlers edit in place; sessions maps a Firebase uid to a user
 * id; pending keeps each confirmation request under its hash until its code is checked. handle
 * answers the control and invoice routes first, then requires POST and a bearer token that
 * s.firebase maps to a uid, and hands the body to dispatch. After dispatch, the Devices/<uid>/user
 * node of s.tree is set to the session user's id when the two differ. Envelope failures go out
 * with HTTP 200, except the 401 for an unknown token.
 */
final class Backend {
    /**
     * Format of the timestamp that rate stores on each review.
     */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * The only keys personalData copies from the request onto the user.
     */
    private static final String[] PERSONAL = {"nome", "morada", "codigoIso2", "genero", "dataNascimento", "email",
            "localidade", "codigoPostal"};

    private final StubServer s;
    final Loyalty loyalty;
    /**
     * Live user objects; handlers change them directly, which is why userData works on a deep
     * copy.
     */
    JsonArray users;
    /**
     * Firebase uid to user id; several uids may point at the same user, and bind replaces any
     * earlier user for a uid.
     */
    private final Map<String, Integer> sessions = new HashMap<>();
    /**
     * Confirmation requests by hash, each holding its kind, its code and the data to apply; an
     * entry leaves only after a correct code.
     */
    private final Map<String, JsonObject> pending = new HashMap<>();
    /**
     * Last code sent to each phone number or e-mail, in send order; GET /control/sms returns the
     * whole map.
     */
    private final Map<String, String> lastCodes = new LinkedHashMap<>();
    private JsonArray reviews;
    /**
     * Next id newUser hands out; ids only grow, so an erased account's id is never given again.
     */
    private int nextUserId;

    Backend(StubServer s) {
        this.s = s;
        this.loyalty = new Loyalty(s);
    }

    void reset() {
        // A deep copy, so edits during a run leave the seed intact for the next reset.
        users = StubServer.arr(s.seed, "users").deepCopy();
        nextUserId = 1;
        // One above the highest seeded id: ids 1, 7 and 3 give 8; with no seeded users it stays 1.
        for (JsonElement u : users) nextUserId = Math.max(nextUserId, u.getAsJsonObject().get("id").getAsInt() + 1);
        sessions.clear();
        pending.clear();
        lastCodes.clear();
        reviews = new JsonArray();
        loyalty.reset();
    }

    Resp handle(Req r) throws Exception {
        if (r.path.equals("/control/sms")) {
            JsonObject o = new JsonObject();
            lastCodes.forEach(o::addProperty);
            return Resp.json(200, o);
        }
        if (r.path.equals("/control/reset") && r.method.equals("POST")) {
            s.reset();
            return Resp.json(200, new JsonObject());
        }
        // The offsets are the prefix lengths, so /control/order/42 passes "42"; the store and
        // invoice prefixes work the same way.
        if (r.path.startsWith("/control/order/")) return s.payments.setOrderStatus(r.path.substring(15));
        if (r.path.startsWith("/control/store/")) return s.broker.control(r.path.substring(15), r.json());
        if (r.path.startsWith("/invoice/") && r.method.equals("GET")) return s.payments.invoicePdf(r.path.substring(9));
        // Only the routes above accept other methods; every other route must be POST.
        if (!r.method.equals("POST")) return Resp.notFound();

        String auth = r.header("Authorization");
        // The scheme is matched case-insensitively and the token after it is trimmed; a header
        // without it passes null to uidFor.
        String uid = s.firebase.uidFor(auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null);
        if (uid == null) return Resp.json(401, fail(401, "Unauthorized").body());
        JsonObject in = r.json();
        // Read before dispatch, so a route that logs in or signs up still sees the old session
        // user.
        JsonObject user = sessionUser(uid);
        Env res = dispatch(r, in, uid, user);
        // Read again because dispatch may have logged in, signed up or erased the account; the
        // device node is written only when it differs.
        JsonObject now = sessionUser(uid);
        if (now != null && !s.tree.get("Devices/" + uid + "/user").equals(now.get("id"))) {
            s.tree.put("Devices/" + uid + "/user", now.get("id"));
        }
        return res.resp();
    }

    private Env dispatch(Req r, JsonObject in, String uid, JsonObject user) throws Exception {
        // Routes in this switch work without a session user and return before the session check
        // below.
        switch (r.path) {
            case "/login": return login(in, uid);
            case "/api/social-login": return socialLogin(in, uid);
            case "/signup": return signup(in, false);
            case "/signup-email": return signup(in, true);
            case "/confirm-signup": return confirm(in, uid, null);
            case "/reset": return resetPassword(in);
            case "/api/fetch-data": return ok(StubServer.obj(s.seed, "appData"));
            case "/api/rate": return ok(StubServer.arr(s.seed, "ratings"));
            case "/api/campanhas": return ok(loyalty.campaigns(StubServer.str(in, "id_terminal")));
            case "/api/loyalty": return loyalty.loyalty(in);
            case "/api/pay": return s.payments.pay(in, uid, user);
            case "/api/checkout": return s.payments.checkout(in, uid, user);
            case "/api/biip-backend.php":
                // The broker gets the account id when a user is logged in, otherwise the Firebase
                // uid, each with its own prefix.
                return new Env(s.broker.message(r.query.get("serial"), r.query.get("loja"), in,
                        user != null ? "user:" + user.get("id") : "uid:" + uid));
            case "/api/user-logado":
                // Answers success with null data while the uid has a user, error 4016 otherwise.
                return user != null ? ok(JsonNull.INSTANCE) : fail(4016, "Sessão expirada");
            case "/api/logout":
                // Logout drops only this uid's session and clears its device node; other uids
                // bound to the same user stay logged in.
                sessions.remove(uid);
                s.tree.put("Devices/" + uid + "/user", null);
                return ok(JsonNull.INSTANCE);
            default:
                break;
        }
        // Every route from here on needs a session user, so an unknown path gives error 4016
        // without a session and a plain 404 with one.
        if (user == null) return fail(4016, "Sessão expirada. Inicie sessão novamente.");
        switch (r.path) {
            case "/api/refresh-private-data": return ok(userData(user));
            case "/alterar-dados-pessoais": return personalData(in, user);
            case "/alterar-password": return password(in, user);
            case "/alterar-telemovel": return changePhone(in, user);
            case "/confirm-phone-change": return confirm(in, uid, user);
            case "/dados-faturacao-adicionar": return nif(in, user, "add");
            case "/dados-faturacao-editar": return nif(in, user, "edit");
            case "/dados-faturacao-eliminar": return nif(in, user, "delete");
            case "/dados-morada-adicionar": return address(in, user, "add");
            case "/dados-morada-editar": return address(in, user, "edit");
            case "/dados-morada-eliminar": return address(in, user, "delete");
            case "/rate": return rate(in, user);
            case "/api/order/invoice": return s.payments.invoiceBase64(StubServer.str(in, "pdf_hash"));
            case "/rgpd/portabilidade": return rgpd(in, user, false);
            case "/rgpd/esquecimento": return rgpd(in, user, true);
            default: return new Env(Resp.notFound());
        }
    }

    // ---- accounts ----

    private Env login(JsonObject in, String uid) {
        String email = StubServer.str(in, "email"), tel = StubServer.str(in, "telemovel");
        // A non-blank email field wins; otherwise a telemovel containing @ is taken as an e-mail,
        // and anything else as a phone number with its pais prefix.
        JsonObject u = email != null && !email.isBlank() ? userByEmail(email)
                : tel != null && tel.contains("@") ? userByEmail(tel) : userByPhone(StubServer.str(in, "pais"), tel);
        if (u == null) return fail(1001, "Utilizador não registado");
        String pw = StubServer.str(in, "password");
        // The request's password must equal the stored one exactly, and a missing request password
        // fails with 1002.
        if (pw == null || !pw.equals(StubServer.str(u, "password"))) return fail(1002, "Palavra-passe incorrecta");
        return bind(uid, u);
    }

    private Env socialLogin(JsonObject in, String uid) {
        String email = s.firebase.googleEmail(StubServer.str(in, "access_token"));
        if (email == null) return fail(1003, "Sessão Google inválida");
        JsonObject u = userByEmail(email);
        if (u == null) {
            u = newUser("", "", email);
            u.addProperty("nome", email.substring(0, email.indexOf('@')));
            StubServer.log("new user " + u.get("id") + " from Google account " + email);
        }
        return bind(uid, u);
    }

    private Env bind(String uid, JsonObject u) {
        sessions.put(uid, u.get("id").getAsInt());
        return ok(userData(u));
    }

    private Env signup(JsonObject in, boolean byEmail) {
        // Sign-up creates no account yet; it only stores a pending request and sends a code that
        // confirm-signup must bring back.
        if (!StubServer.bool(in, "termos")) return fail(1010, "Tem de aceitar os termos e condições");
        JsonObject p = new JsonObject();
        String key;
        if (byEmail) {
            String email = StubServer.str(in, "email");
            if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(1011, "E-mail inválido");
            if (userByEmail(email) != null) return fail(1012, "Este e-mail já está registado");
            // The pending e-mail is stored trimmed and lower-cased, and that form is also where
            // the code is sent.
            key = email.trim().toLowerCase();
            p.addProperty("email", key);
            p.addProperty("pais", StubServer.digits(StubServer.str(in, "pais")));
        } else {
            String pais = StubServer.digits(StubServer.str(in, "pais")), tel = StubServer.digits(StubServer.str(in, "telemovel"));
            // An empty prefix defaults to 351, and the number must keep at least 9 digits after
            // non-digits are stripped.
            if (pais.isEmpty()) pais = "351";
            if (tel.length() < 9) return fail(1011, "Número de telemóvel inválido");
            if (userByPhone(pais, tel) != null) return fail(1012, "Este número já está registado");
            // The code goes to the full international form: prefix 351 and 912345678 give
            // +351912345678.
            key = "+" + pais + tel;
            p.addProperty("pais", pais);
            p.addProperty("telemovel", tel);
        }
        p.addProperty("kind", "signup");
        p.addProperty("comunicacao_campanhas", StubServer.bool(in, "comunicacao_campanhas"));
        return ok(code(p, key));
    }

    private Env changePhone(JsonObject in, JsonObject user) {
        String pais = StubServer.digits(StubServer.str(in, "pais")), tel = StubServer.digits(StubServer.str(in, "telemovel"));
        String cPais = StubServer.digits(StubServer.str(in, "confirmacaoPais", "confirmacao_pais"));
        String cTel = StubServer.digits(StubServer.str(in, "confirmacaoTelemovel", "confirmacao_telemovel"));
        if (pais.isEmpty()) pais = "351";
        // The confirmation fields are compared only when sent; an empty confirmation skips its
        // check.
        if ((!cTel.isEmpty() && !cTel.equals(tel)) || (!cPais.isEmpty() && !cPais.equals(pais)))
            return fail(1030, "Os números indicados não coincidem");
        if (tel.length() < 9) return fail(1011, "Número de telemóvel inválido");
        JsonObject other = userByPhone(pais, tel);
        // A number that already belongs to this same user passes, so re-confirming one's own
        // number is allowed.
        if (other != null && other != user) return fail(1012, "Este número já está registado");
        JsonObject p = new JsonObject();
        p.addProperty("kind", "phone");
        // Ties the request to this user, so confirm refuses the hash when another account presents
        // it.
        p.add("userId", user.get("id"));
        p.addProperty("pais", pais);
        p.addProperty("telemovel", tel);
        return ok(code(p, "+" + pais + tel));
    }

    /** Issues a code bound to a new hash, "sends" it and answers {hash}. */
    private JsonObject code(JsonObject p, String to) {
        // The client learns only the hash; the code is stored inside p and must come back through
        // confirm.
        String code = StubServer.randomDigits(6), hash = StubServer.randomHex(16);
        p.addProperty("code", code);
        pending.put(hash, p);
        send(to, code, "código de confirmação");
        JsonObject o = new JsonObject();
        o.addProperty("hash", hash);
        return o;
    }

    private void send(String to, String code, String what) {
        // Removing first moves a repeated destination to the end, since put on an existing key
        // keeps its old place in a LinkedHashMap.
        lastCodes.remove(to);
        lastCodes.put(to, code);
        StubServer.log((to.contains("@") ? "E-MAIL to " : "SMS to ") + to + ": " + what + " " + code);
    }

    private Env confirm(JsonObject in, String uid, JsonObject user) {
        JsonObject p = pending.get(StubServer.str(in, "hash"));
        // Without a session user only sign-up requests are accepted, and with one only that user's
        // own phone-change requests.
        String kind = user == null ? "signup" : "phone";
        if (p == null || !kind.equals(StubServer.str(p, "kind"))
                || (user != null && !p.get("userId").equals(user.get("id")))) return fail(1020, "Pedido inválido ou expirado");
        // The code is accepted under any of three keys and trimmed before the comparison.
        String code = StubServer.str(in, "codigo", "code", "sms");
        if (code == null || !code.trim().equals(StubServer.str(p, "code"))) return fail(1021, "Código inválido");
        // Removed only after a correct code, so a wrong code can be retried with the same hash.
        pending.remove(StubServer.str(in, "hash"));
        if (user != null) {
            user.add("pais", p.get("pais"));
            user.add("telemovel", p.get("telemovel"));
            return ok(userData(user));
        }
        // The new account gets no password here; in this class only /reset and alterar-password
        // set one.
        JsonObject u = newUser(StubServer.str(p, "pais"), StubServer.str(p, "telemovel"), StubServer.str(p, "email"));
        u.add("comunicacao_campanhas", p.get("comunicacao_campanhas"));
        StubServer.log("new user " + u.get("id") + " signed up");
        return bind(uid, u);
    }

    private JsonObject newUser(String pais, String tel, String email) {
        JsonObject u = new JsonObject();
        u.addProperty("id", nextUserId++);
        u.addProperty("nome", "");
        u.addProperty("pais", pais == null ? "" : pais);
        u.addProperty("telemovel", tel == null ? "" : tel);
        u.addProperty("email", email == null ? "" : email);
        // The country is filled in only for prefix 351; any other prefix leaves it empty.
        u.addProperty("codigoIso2", "351".equals(pais) ? "pt" : "");
        u.add("dadosFaturacao", new JsonArray());
        u.add("addresses", new JsonArray());
        u.add("transacoes", new JsonArray());
        // Added to users at once, so lookups in the same run find the new account.
        users.add(u);
        return u;
    }

    private Env resetPassword(JsonObject in) {
        String tel = StubServer.str(in, "telemovel", "email");
        JsonObject u = tel != null && tel.contains("@") ? userByEmail(tel) : userByPhone(StubServer.str(in, "pais"), tel);
        if (u == null) return fail(1001, "Utilizador não registado");
        // The reset replaces the stored password with 6 random digits and sends them like a
        // confirmation code.
        String pw = StubServer.randomDigits(6);
        u.addProperty("password", pw);
        // An e-mail destination is trimmed and lower-cased, while a phone destination is rebuilt
        // from the stored account as +pais followed by telemovel.
        send(tel.contains("@") ? tel.trim().toLowerCase() : "+" + StubServer.str(u, "pais") + StubServer.str(u, "telemovel"),
                pw, "nova palavra-passe");
        return ok(JsonNull.INSTANCE);
    }

    private Env password(JsonObject in, JsonObject user) {
        // The new password may come under either key, and the confirmation is checked only when
        // one of its three keys is sent.
        String pw = StubServer.str(in, "password", "novaPassword");
        String conf = StubServer.str(in, "confirmacaoPassword", "confirmacao_password", "passwordConfirmacao");
        if (pw == null || pw.isEmpty()) return fail(1040, "Indique a nova palavra-passe");
        if (conf != null && !conf.equals(pw)) return fail(1041, "As palavras-passe não coincidem");
        user.addProperty("password", pw);
        return ok(JsonNull.INSTANCE);
    }

    // ---- personal data ----

    private Env personalData(JsonObject in, JsonObject user) {
        String email = StubServer.str(in, "email");
        if (email != null && !email.isBlank()) {
            JsonObject other = userByEmail(email);
            // Reusing one's own e-mail passes; only another account holding it fails.
            if (other != null && other != user) return fail(1012, "Este e-mail já está registado");
        }
        // The phone number and its prefix change only through alterar-telemovel and its SMS code.
        for (String k : PERSONAL) if (in.has(k) && !in.get(k).isJsonNull()) user.add(k, in.get(k));
        return ok(userData(user));
    }

    private Env nif(JsonObject in, JsonObject user, String op) {
        JsonArray list = StubServer.arr(user, "dadosFaturacao");
        String nif = StubServer.digits(StubServer.str(in, "contribuinte"));
        // The NIF to look up: for edit the contribuinteAtual value, falling back to the new NIF
        // when empty; for add and delete the new NIF itself.
        String current = op.equals("edit") ? StubServer.digits(StubServer.str(in, "contribuinteAtual")) : nif;
        if (current.isEmpty()) current = nif;
        JsonObject found = null;
        // Compared on digits only, so "123 456 789" matches "123456789"; the last match wins.
        for (JsonElement e : list) if (current.equals(StubServer.digits(StubServer.str(e.getAsJsonObject(), "contribuinte")))) found = e.getAsJsonObject();
        if (op.equals("delete")) {
            if (found == null) return fail(1052, "NIF não encontrado");
            // Deleting skips validation and needs only an existing entry.
            list.remove(found);
            return ok(userData(user));
        }
        // The check-digit test applies only when pais is "pt" in any case; other countries just
        // need a non-empty NIF.
        if (nif.isEmpty() || ("pt".equalsIgnoreCase(StubServer.str(in, "pais")) && !validPtNif(nif))) return fail(1050, "NIF inválido");
        if (op.equals("add") && found != null) return fail(1051, "Este NIF já existe");
        if (op.equals("edit") && found == null) return fail(1052, "NIF não encontrado");
        // The whole request is stored minus contribuinteAtual, with contribuinte reduced to
        // digits.
        JsonObject n = in.deepCopy();
        n.remove("contribuinteAtual");
        n.addProperty("contribuinte", nif);
        // An edit replaces the entry at its old position in the list.
        if (found != null) list.set(indexOf(list, found), n);
        else list.add(n);
        return ok(userData(user));
    }

    static boolean validPtNif(String n) {
        // Nine digits whose first is one of 1, 2, 3, 5, 6, 8 or 9.
        if (!n.matches("[1235689]\\d{8}")) return false;
        int sum = 0;
        // Weights 9 down to 2 over the first eight digits: 123456789 gives 9+16+21+24+25+24+21+16
        // = 156.
        for (int i = 0; i < 8; i++) sum += (n.charAt(i) - '0') * (9 - i);
        // 156 % 11 is 2, so check is 9, matching the last digit of 123456789; a check of 10 or 11
        // must be 0.
        int check = 11 - sum % 11;
        return (check >= 10 ? 0 : check) == n.charAt(8) - '0';
    }

    /** Addresses are known by id (given by the server when added) or, failing that, by their tag. */
    private Env address(JsonObject in, JsonObject user, String op) {
        JsonArray list = StubServer.arr(user, "addresses");
        String tag = StubServer.str(in, "tag");
        // next starts at 1 and ends one above the highest id in the list: ids 1 and 4 give 5.
        int id = (int) StubServer.num(in, "id", 0), next = 1;
        JsonObject found = null, sameTag = null;
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            next = Math.max(next, (int) StubServer.num(a, "id", 0) + 1);
            // Tags compare case-insensitively, and the last address with the tag is kept.
            if (tag != null && tag.equalsIgnoreCase(StubServer.str(a, "tag"))) sameTag = a;
            // With an id the address of that id is found; without one, the address matching the
            // tag.
            if (id != 0 ? id == (int) StubServer.num(a, "id", 0) : sameTag == a) found = a;
        }
        // Adding ignores any match and always takes the next free id.
        if (op.equals("add")) found = null;
        else {
            if (found == null) return fail(1062, "Morada não encontrada");
            if (op.equals("delete")) {
                list.remove(found);
                return ok(userData(user));
            }
        }
        if (tag == null || tag.isBlank()) return fail(1060, "Indique o nome da morada");
        // A tag used by a different address is refused, while an edit may keep its own tag.
        if (sameTag != null && sameTag != found) return fail(1061, "Já existe uma morada com este nome");
        JsonObject a = in.deepCopy();
        // An edit keeps the found address's id, whatever id the request carries.
        a.addProperty("id", found != null ? (int) StubServer.num(found, "id", 0) : next);
        if (found != null) list.set(indexOf(list, found), a);
        else list.add(a);
        return ok(userData(user));
    }

    private static int indexOf(JsonArray a, JsonElement e) {
        // Compares by reference, so the very object found earlier is replaced, not an equal copy.
        for (int i = 0; i < a.size(); i++) if (a.get(i) == e) return i;
        return -1;
    }

    private Env rgpd(JsonObject in, JsonObject user, boolean forget) {
        String email = StubServer.str(in, "email");
        // The e-mail checked is the one in the request, not the one stored on the account.
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(1070, "E-mail inválido");
        if (forget) {
            users.remove(user);
            // Removes every session pointing at the erased user, so each of its uids loses the
            // session.
            sessions.values().removeIf(id -> id == user.get("id").getAsInt());
            StubServer.log("E-MAIL to " + email.trim() + ": the account " + user.get("id") + " and its data were erased");
        } else {
            // The export is only written to the log as JSON of the userData shape.
            StubServer.log("E-MAIL to " + email.trim() + ": data export " + StubServer.GSON.toJson(userData(user)));
        }
        return ok(JsonNull.INSTANCE);
    }

    private Env rate(JsonObject in, JsonObject user) {
        int rate = (int) StubServer.num(in, "rate", 0);
        // Ratings outside 1 to 5 are refused, and a missing rate counts as 0.
        if (rate < 1 || rate > 5) return fail(1080, "Avaliação inválida");
        JsonObject review = in.deepCopy();
        review.add("userId", user.get("id"));
        review.addProperty("data", LocalDateTime.now().format(DATE));
        reviews.add(review);
        String process = StubServer.str(in, "process");
        // The rating is copied onto every transaction of this user with the same process; the
        // review is kept even when none matches.
        for (JsonElement t : StubServer.arr(user, "transacoes"))
            if (process != null && process.equals(StubServer.str(t.getAsJsonObject(), "process"))) t.getAsJsonObject().addProperty("rating", rate);
        StubServer.log("review " + rate + " stars for " + process + ": " + StubServer.str(in, "comentario"));
        return ok(JsonNull.INSTANCE);
    }

    // ---- users ----

    JsonObject sessionUser(String uid) {
        Integer id = sessions.get(uid);
        // Null when the uid has no session or its user was erased.
        return id == null ? null : userById(id);
    }

    JsonObject userById(int id) {
        for (JsonElement e : users) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    JsonObject userByEmail(String email) {
        for (JsonElement e : users) {
            String m = StubServer.str(e.getAsJsonObject(), "email");
            // Case-insensitive against the trimmed argument; accounts with an empty e-mail never
            // match.
            if (m != null && !m.isEmpty() && m.equalsIgnoreCase(email.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Matches the number with its prefix (pais) when one is given, or the full international number. */
    JsonObject userByPhone(String pais, String tel) {
        String t = StubServer.digits(tel), p = StubServer.digits(pais);
        if (t.isEmpty()) return null;
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            String ut = StubServer.digits(StubServer.str(u, "telemovel")), up = StubServer.digits(StubServer.str(u, "pais"));
            // Digits only: a user with pais 351 and telemovel 912345678 matches 912345678 with no
            // prefix or prefix 351, or 351912345678 with any prefix.
            if (!ut.isEmpty() && ((t.equals(ut) && (p.isEmpty() || p.equals(up))) || t.equals(up + ut))) return u;
        }
        return null;
    }

    /** The UserData shape the app stores: {user{data, loggedIn}, transacoes (newest first), cartoes}. */
    JsonObject userData(JsonObject u) {
        // A deep copy, so stripping password and transactions leaves the stored user untouched.
        JsonObject data = u.deepCopy();
        data.remove("password");
        data.remove("transacoes");
        JsonObject user = new JsonObject();
        user.add("data", data);
        user.addProperty("loggedIn", true);
        JsonArray tx = new JsonArray();
        JsonArray all = StubServer.arr(u, "transacoes");
        // Reverses the stored order: stored [a, b, c] are sent as [c, b, a]; cartoes is always an
        // empty array.
        for (int i = all.size() - 1; i >= 0; i--) tx.add(all.get(i).deepCopy());
        JsonObject o = new JsonObject();
        o.add("user", user);
        o.add("transacoes", tx);
        o.add("cartoes", new JsonArray());
        return o;
    }

    // ---- envelope ----

    /** A backend answer: the {success, error, data} envelope with its HTTP status. */
    static final class Env {
        final int status;
        final JsonObject body;
        /**
         * Set only for answers outside the envelope, such as a 404 or a broker reply; resp() then
         * sends it unchanged.
         */
        final Resp raw;

        Env(int status, JsonObject body) {
            this.status = status;
            this.body = body;
            this.raw = null;
        }

        Env(Resp raw) {
            this.status = raw.status;
            this.body = null;
            this.raw = raw;
        }

        JsonObject body() {
            return body;
        }

        Resp resp() {
            return raw != null ? raw : Resp.json(status, body);
        }
    }

    static Env ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("error", JsonNull.INSTANCE);
        // A null data becomes JSON null, so the data key is always present.
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return new Env(200, o);
    }

    static Env fail(int code, String message) {
        // Sent with HTTP 200, so the client tells failure from success by the success flag and
        // error.code.
        return fail(200, code, message);
    }

    static Env fail(int status, int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.add("error", e);
        o.add("data", JsonNull.INSTANCE);
        return new Env(status, o);
    }
}
