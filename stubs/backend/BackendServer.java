// Replacement for the app's REST backend (the server behind API.URL), written from the app's
// callers of api/API.java: a small HTTP server on a loopback port that keeps what the app saves in
// memory and answers in the JSON shapes that models/Return*.kt and api/ReturnMega.kt read (data,
// erro, errors, message). Reference data the app only reads starts from /backend/data.json. The
// caller is told by the ID token of the sign-in stand-in ("idtoken." + uid) in the Authorization
// header; a uid becomes a signed-in user when a profile is registered with its token. Paying for an
// ad stands for a billing service: requests are recorded and stay unpaid.
package backend;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class BackendServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final String BASE = "/api/v1", TOKEN = "idtoken.", LOGIN = "Faça login para continuar.";
    // Advertisement.typePaymentAdvertisement: PrePaid 0, PostPaid 1, Free 2.
    static final int PRE_PAID = 0, FREE = 2;
    // message/ProposalStatus values.
    static final int REQUEST = 0, ACCEPTED = 1, REFUSED = 2, COMPLETED = 3, NONE = 4, CANCEL = 5;
    // models/TypeNotification values and models/RouteNotification ordinals.
    static final int T_SYSTEM = 0, T_NEW_PROPOSAL = 3, T_ACCEPTED_PROPOSAL = 4, T_REFUSED_PROPOSAL = 5;
    static final int R_SYSTEM = 0, R_NEW_PROPOSAL = 2, R_CHANGE_PROPOSAL = 3;
    static final List<String> PROFILE = Arrays.asList("blocked", "firebaseId", "fullName", "email", "cpf",
        "photo", "role", "cnpj", "reason", "fantasyName", "contacts", "liveInTheUBS", "liveInTheHeadquarter",
        "phone", "mobile", "liveInTheFarm", "cep", "street", "number", "complement", "district", "city", "state", "id");
    static final List<String> ADDRESS = Arrays.asList("cep", "street", "number", "complement", "district", "city", "state");
    // Ad fields the server keeps when the owner saves the ad again.
    static final List<String> SERVER_AD = Arrays.asList("id", "userId", "date", "adminValidationAd", "viewUnRegistred",
        "contact", "quantitySold", "totalValueSold", "multiplierOrReseller");

    private final HttpServer http;
    private final List<Object[]> routes = new ArrayList<>();
    private final JsonObject ref;
    private int seq;

    private final Map<String, JsonObject> profiles = new LinkedHashMap<>();
    private final Map<String, Set<String>> devices = new HashMap<>();
    private final Map<String, JsonObject> ads = new LinkedHashMap<>();
    private final Map<String, Set<String>> favorites = new HashMap<>();
    /** Registered viewers of each ad: ad id to (uid to views). */
    private final Map<String, Map<String, Integer>> viewers = new HashMap<>();
    private final List<JsonObject> savedFilters = new ArrayList<>(), lastFilters = new ArrayList<>();
    private final Map<String, JsonObject> farms = new LinkedHashMap<>(), ubs = new LinkedHashMap<>(),
        headquarters = new LinkedHashMap<>(), cards = new LinkedHashMap<>(), messages = new LinkedHashMap<>(),
        notifications = new LinkedHashMap<>();
    private final List<JsonObject> ratings = new ArrayList<>(), answers = new ArrayList<>(),
        contacts = new ArrayList<>(), finances = new ArrayList<>();
    private final Map<String, Raw> files = new HashMap<>();
    /** Billing: every payment request of an ad, as it came (card or boleto). */
    final List<JsonObject> payments = new ArrayList<>();
    /** Billing: ads whose payment was confirmed. No route adds to it; only code in this package can. */
    final Set<String> paidAds = ConcurrentHashMap.newKeySet();

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) throw new IllegalStateException("resource /backend/data.json is missing");
            ref = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        routes();
    }

    /** Starts a server on the loopback port given (0: a free one). */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address to assign to API.URL, without a trailing slash. */
    public String url() {
        InetAddress a = http.getAddress().getAddress();
        String host = a instanceof Inet6Address ? "[" + a.getHostAddress() + "]" : a.getHostAddress();
        return "http://" + host + ":" + port() + BASE;
    }

    public void stop() {
        http.stop(0);
    }

    /** The push device ids registered for a user, as the app's home registers them at start. */
    public Set<String> devices(String uid) {
        return new LinkedHashSet<>(devices.getOrDefault(uid, Collections.emptySet()));
    }

    /** Starts the server alone on the port given as the first argument and prints its base address. */
    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    // ---------------------------------------------------------------------------------------- routes

    private void routes() {
        // Anuncio
        on("POST", "Anuncio/Save", this::saveAd);
        on("GET", "Anuncio/Details/*", c -> ok(view(ad(c.arg(0)), caller(c)), ""));
        on("GET", "Anuncio/GetAllMy/*/*", c -> {
            String uid = user(c);
            return ok(page(ads(a -> uid.equals(s(a, "userId")), uid), c.arg(0), c.arg(1)), "");
        });
        on("GET", "Anuncio/GetByUserId/*//*/*", c ->
            ok(page(ads(a -> published(a) && c.arg(2).equals(s(a, "userId")), caller(c)), c.arg(0), c.arg(1)), ""));
        on("GET", "Anuncio/GetAllMyFav/*/*", c -> {
            String uid = user(c);
            Set<String> fav = favs(uid);
            return ok(page(ads(a -> published(a) && fav.contains(s(a, "id")), uid), c.arg(0), c.arg(1)), "");
        });
        on("POST", "Anuncio/SaveAsFavorite/*", c -> {
            String uid = user(c), id = s(ad(c.arg(0)), "id");
            if (favs(uid).remove(id)) return ok(null, "Anúncio removido dos salvos.");
            favs(uid).add(id);
            return ok(null, "Anúncio salvo!");
        });
        on("POST", "Anuncio/DFa/*", c -> {
            favs(user(c)).remove(c.arg(0));
            return ok(null, "Anúncio removido dos salvos.");
        });
        on("POST", "Anuncio/Delete/*", c -> {
            String id = s(own(ads, c.arg(0), user(c), "Anúncio"), "id");
            ads.remove(id);
            favorites.values().forEach(f -> f.remove(id));
            return ok(null, "Anúncio removido!");
        });
        on("GET", "Anuncio/SetViewAd/*", c -> {
            JsonObject ad = ad(c.arg(0));
            String uid = caller(c);
            if (uid == null) ad.addProperty("viewUnRegistred", n(ad, "viewUnRegistred") + 1);
            else if (!uid.equals(s(ad, "userId"))) viewers.computeIfAbsent(s(ad, "id"), k -> new HashMap<>()).merge(uid, 1, Integer::sum);
            return ok(null, "Visualização registrada.");
        });
        on("GET", "Anuncio/TotalHectare/*", c -> {
            JsonObject ad = own(ads, c.arg(0), user(c), "Anúncio"), t = new JsonObject();
            double ha = 0;
            for (String v : seen(ad).keySet()) ha += hectares(v);
            t.addProperty("totalHectareIndicator", ha);
            return ok(t, "");
        });
        on("GET", "Anuncio/GreaterAccess/*", this::greaterAccess);
        on("POST", "Anuncio/Payment/", this::payment);

        // Profile
        on("POST", "Profile/RegisterFarmer", c -> register(c, "farmer", "farm", farms));
        on("POST", "Profile/RegisterMultiplier", c -> register(c, "multiplier", "ubs", ubs));
        on("POST", "Profile/RegisterReseller", c -> register(c, "reseller", "headquarter", headquarters));
        on("GET", "Profile/Detail", c -> {
            String uid = user(c);
            JsonObject p = profiles.get(uid).deepCopy();
            p.addProperty("totalUnRead", notificationsOf(uid).stream().filter(x -> blank(s(x, "dateRead"))).count());
            return ok(p, "");
        });
        on("GET", "Profile/Detail/*", c -> {
            JsonObject p = profiles.get(c.arg(0));
            if (p == null) throw fail("Usuário não encontrado.");
            return ok(p, "");
        });
        on("POST", "Profile/Update", c -> {
            String uid = user(c);
            JsonObject in = c.json(), p = profiles.get(uid);
            unique(uid, s(in, "email"), s(in, "cpf"), s(in, "cnpj"));
            for (String k : PROFILE) if (in.has(k) && !Arrays.asList("id", "firebaseId", "role", "blocked").contains(k)) p.add(k, in.get(k));
            return ok(p, "Perfil atualizado com sucesso!");
        });
        on("POST", "Profile/CheckEmail", c -> {
            unique(uidOf(c.token), s(c.json(), "email"), "", "");
            return ok(null, "E-mail disponível.");
        });
        on("POST", "Profile/CheckAll", c -> {
            JsonObject in = c.json();
            String cpf = digits(s(in, "cpf")), cnpj = digits(s(in, "cnpj"));
            if (!cpf.isEmpty() && !cpfValid(cpf)) throw fail("CPF inválido.");
            if (!cnpj.isEmpty() && !cnpjValid(cnpj)) throw fail("CNPJ inválido.");
            unique(uidOf(c.token), s(in, "email"), cpf, cnpj);
            return ok(null, "Dados disponíveis para cadastro.");
        });
        on("GET", "Profile/Validcpf/*", c -> {
            if (!cpfValid(digits(c.arg(0)))) throw fail("CPF inválido.");
            unique(uidOf(c.token), "", c.arg(0), "");
            return ok(null, "CPF válido.");
        });
        on("GET", "Profile/ValidCnpj/*", c -> {
            if (!cnpjValid(digits(c.arg(0)))) throw fail("CNPJ inválido.");
            unique(uidOf(c.token), "", "", c.arg(0));
            return ok(null, "CNPJ válido.");
        });
        on("POST", "Profile/Contact", c -> {
            String uid = user(c);
            JsonObject in = c.json();
            if (blank(s(in, "text"))) throw fail("Mensagem em branco.");
            contacts.add(record(in, "contact", uid));
            return ok(null, "Mensagem enviada! Em breve entraremos em contato.");
        });
        on("POST", "Profile/RegisterUnRegisterDeviceId/", c -> {
            String uid = user(c);
            JsonObject in = c.json();
            Set<String> d = devices.computeIfAbsent(uid, k -> new LinkedHashSet<>());
            if (b(in, "isRegister")) {
                d.add(s(in, "deviceId"));
                return ok(null, "Dispositivo registrado.");
            }
            d.remove(s(in, "deviceId"));
            return ok(null, "Dispositivo removido.");
        });
        on("GET", "Profile/HasPendingNotification/", c -> {
            String uid = caller(c);
            return ok(uid == null ? 0 : notificationsOf(uid).stream().filter(x -> blank(s(x, "dateRead"))).count(), "");
        });
        on("GET", "Profile/Commercialization", c -> ok(ref.get("commercialization"), ""));

        // Filters
        on("POST", "Filters/Save", c -> {
            JsonObject f = record(c.json(), "filter", user(c));
            if (blank(s(f, "name"))) throw fail("Informe um nome para a busca.");
            savedFilters.add(f);
            return ok(null, "Busca salva com sucesso!");
        });
        on("GET", "Filters/GetAllMy/*/*", c -> ok(page(mine(savedFilters, user(c)), c.arg(0), c.arg(1)), ""));
        on("GET", "Filters/LastFilters/*/*", c -> ok(page(mine(lastFilters, user(c)), c.arg(0), c.arg(1)), ""));
        on("POST", "Filters/Delete/*", c -> {
            String uid = user(c);
            if (!savedFilters.removeIf(f -> c.arg(0).equals(s(f, "id")) && uid.equals(s(f, "userId")))) throw fail("Busca não encontrada.");
            return ok(null, "Busca excluída.");
        });
        on("POST", "Filters/UseFilter", this::search);

        // Message and Notification
        on("GET", "Message/Get/*/*", c -> {
            String uid = user(c);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : messages.values()) if (party(m, uid)) l.add(0, chat(m, uid));
            return ok(page(l, c.arg(0), c.arg(1)), "");
        });
        on("POST", "Message/SendProposal", this::sendProposal);
        on("POST", "Message/RequestContact/", this::requestContact);
        on("POST", "Message/AcceptOrRecline/", c -> {
            String uid = user(c);
            JsonObject in = c.json(), m = message(s(in, "id"), uid);
            if (!uid.equals(s(m, "sellerId")) || n(m, "status") != REQUEST) throw fail("Esta proposta não aguarda sua resposta.");
            boolean accept = in.has("accept") ? b(in, "accept") : n(in, "status") == ACCEPTED;
            m.addProperty("status", accept ? ACCEPTED : REFUSED);
            notifyUser(s(m, "clientId"), accept ? T_ACCEPTED_PROPOSAL : T_REFUSED_PROPOSAL, R_NEW_PROPOSAL, s(m, "sellerName")
                + (accept ? " aceitou negociar " : " recusou a proposta de ") + s(m, "geneticName"), m);
            return ok(chat(m, uid), accept ? "Proposta em negociação." : "Proposta recusada.");
        });
        on("POST", "Message/ChangeValue/", c -> {
            String uid = user(c);
            JsonObject in = c.json(), m = message(s(in, "id"), uid);
            if (!uid.equals(s(m, "clientId")) || !open(m)) throw fail("Esta proposta não pode ter o valor alterado.");
            if (d(in, "value") <= 0) throw fail("Valor inválido.");
            m.addProperty("lastProposedPrice", d(m, "proposedPrice"));
            m.addProperty("proposedPrice", d(in, "value"));
            chatDocument(m).update("proposedPrice", d(in, "value"));
            notifyUser(s(m, "sellerId"), T_NEW_PROPOSAL, R_CHANGE_PROPOSAL, s(m, "clientName") + " alterou o valor da proposta de " + s(m, "geneticName"), m);
            return ok(chat(m, uid), "Valor da proposta alterado.");
        });
        on("GET", "Message/FinishProposal/*", c -> {
            String uid = user(c);
            JsonObject m = message(c.arg(0), uid), ad = ads.get(s(m, "adId"));
            if (!uid.equals(s(m, "sellerId")) || !open(m)) throw fail("Esta proposta não pode ser concluída.");
            m.addProperty("status", COMPLETED);
            if (ad != null) {
                ad.addProperty("quantitySold", d(ad, "quantitySold") + d(m, "proposedQuantity"));
                ad.addProperty("totalValueSold", d(ad, "totalValueSold") + d(m, "proposedQuantity") * d(m, "proposedPrice"));
            }
            notifyUser(s(m, "clientId"), T_ACCEPTED_PROPOSAL, R_NEW_PROPOSAL, s(m, "sellerName") + " aceitou sua proposta de " + s(m, "geneticName"), m);
            return ok(chat(m, uid), "Proposta aceita! Negociação concluída.");
        });
        on("GET", "Message/Cancel/*", c -> {
            String uid = user(c);
            JsonObject m = message(c.arg(0), uid);
            if (n(m, "status") == COMPLETED) throw fail("Esta negociação já foi concluída.");
            m.addProperty("status", CANCEL);
            boolean seller = uid.equals(s(m, "sellerId"));
            notifyUser(s(m, seller ? "clientId" : "sellerId"), T_REFUSED_PROPOSAL, R_NEW_PROPOSAL,
                s(m, seller ? "sellerName" : "clientName") + " cancelou a negociação de " + s(m, "geneticName"), m);
            return ok(chat(m, uid), "Proposta cancelada.");
        });
        on("POST", "Message/SendNotification/*", c -> {
            String uid = user(c);
            JsonObject in = c.json(), m = message(c.arg(0), uid);
            if (blank(s(in, "message"))) throw fail("Mensagem em branco.");
            m.addProperty("lastMessage", s(in, "message"));
            boolean seller = uid.equals(s(m, "sellerId"));
            if (b(in, "sendPush")) notifyUser(s(m, seller ? "clientId" : "sellerId"), T_NEW_PROPOSAL, R_NEW_PROPOSAL,
                s(m, seller ? "sellerName" : "clientName") + ": " + s(in, "message"), m);
            return ok(null, "Mensagem registrada.");
        });
        on("GET", "Notification/List/*", c -> {
            List<JsonObject> l = notificationsOf(user(c));
            JsonArray out = new JsonArray();
            for (JsonObject x : l) out.add(x.deepCopy());
            for (JsonObject x : l) if (blank(s(x, "dateRead"))) x.addProperty("dateRead", now());
            return ok(out, "");
        });
        on("POST", "Notification/Delete/*", c -> {
            JsonObject x = notifications.get(c.arg(0));
            if (x == null || !user(c).equals(s(x, "profileId"))) throw fail("Notificação não encontrada.");
            notifications.remove(c.arg(0));
            return ok(null, "Notificação excluída.");
        });

        // Rating, Research, Awnser
        on("GET", "Rating/GetByVarietyId/*/*/*", c -> ratings(c, r -> true));
        on("GET", "Rating/GetByVarietyIdWithStarsGr/*/*/*/*", c -> ratings(c, r -> d(r, "value") >= num(c.arg(3), 0)));
        on("GET", "Rating/GetByVarietyIdWithStarsLt/*/*/*/*", c -> ratings(c, r -> d(r, "value") < num(c.arg(3), 0)));
        on("POST", "Rating/Save", c -> {
            String uid = user(c);
            JsonObject r = c.json(), v = refById("varieties", s(r, "varietyId"), "Variedade não encontrada.");
            if (d(r, "value") < 1 || d(r, "value") > 5) throw fail("Dê uma nota de 1 a 5 estrelas.");
            ratings.removeIf(x -> uid.equals(s(x, "userId")) && s(v, "id").equals(s(x, "varietyId")));
            record(r, "rating", uid).addProperty("varietyName", s(v, "name"));
            // Dated here, in the milliseconds that the ratings list reads (the app sends seconds).
            r.addProperty("date", System.currentTimeMillis());
            ratings.add(0, r);
            return ok(null, "Avaliação enviada com sucesso!");
        });
        on("GET", "Research/Get/*/*", c -> {
            // The caller's own role, when it has a profile, picks the surveys.
            String uid = uidOf(c.token);
            JsonObject p = uid == null ? null : profiles.get(uid);
            return ok(page(research(uid, p == null ? null : s(p, "role")), c.arg(0), c.arg(1)), "");
        });
        on("GET", "Research/GetByRole/*/*/*", c -> ok(page(research(uidOf(c.token), c.arg(2)), c.arg(0), c.arg(1)), ""));
        on("POST", "Awnser/Save", c -> {
            answer(user(c), c.json());
            return ok(null, "Pesquisa respondida. Obrigado!");
        });

        // Reference data
        on("GET", "City/ListState", c -> ok(ref.get("states"), ""));
        on("GET", "City/*", c -> ok(page(refs("cities", x -> c.arg(0).equals(s(x, "stateID"))), "1", "0"), ""));
        on("GET", "City/GetInfoFromZipCode/*", c -> ok(zipCode(digits(c.arg(0))), ""));
        on("GET", "MicroRegion/GetByStateId/*/*/*", c ->
            ok(page(refs("microRegions", x -> c.arg(0).equals(s(x, "stateID"))), c.arg(1), c.arg(2)), ""));
        Route zoning = c -> {
            String uf = c.query.get("uf");
            return ok(page(refs("zonings", x -> blank(uf) || uf.equalsIgnoreCase(s(x, "uf"))), "1", "0"), "");
        };
        on("GET", "Zoning/Get/", zoning);
        on("GET", "Zoning/Get", zoning);
        on("GET", "Technology/Get/*/*", c -> ok(page(refs("technologies", x -> true), c.arg(0), c.arg(1)), ""));
        on("GET", "Genetic/Get/*/*", c -> {
            String tech = c.query.get("technologyId");
            return ok(page(refs("genetics", g -> blank(tech) || !refs("varieties",
                v -> s(g, "id").equals(s(v, "geneticId")) && tech.equals(s(v, "technologyId"))).isEmpty()), c.arg(0), c.arg(1)), "");
        });
        on("GET", "Variety/GetByGeneticId/*/*/*", c -> varieties(c, "geneticId"));
        on("GET", "Variety/GetByMaturationId/*/*/*", c -> varieties(c, "maturationId"));
        on("GET", "Maturation/Get/*/*", c -> ok(page(refs("maturations", x -> true), c.arg(0), c.arg(1)), ""));
        on("GET", "Maturation/Get/*", c -> ok(ref.get("maturations"), ""));
        on("GET", "Class/Get/*", c -> ok(ref.get("classes"), ""));
        on("GET", "Pms/List/*", c -> ok(ref.get("pms"), ""));
        on("GET", "TypeResistance/Get", c -> ok(ref.get("resistanceTypes"), ""));
        on("GET", "AgroService/List", c -> ok(ref.get("agroServices"), ""));
        on("GET", "Tax/GetTaxByTypeAndWeight/*/*", c -> ok(tax(num(c.arg(0), -1), num(c.arg(1), -1)), ""));
        on("POST", "Table/ShowTable", this::showTable);

        // Farm, UBS, Headquarter, Finance
        on("POST", "Farm/Save", c -> ok(saveOwned(farms, c.json(), user(c), "farm"), "Fazenda salva com sucesso!"));
        on("GET", "Farm/GetByUserId/*/*/*", c -> ok(page(mine(farms.values(), c.arg(0)), c.arg(1), c.arg(2)), ""));
        on("POST", "UBS/Save", c -> ok(saveOwned(ubs, c.json(), user(c), "ubs"), "UBS salva com sucesso!"));
        on("GET", "UBS/GetByUserId/*/*/*", c -> ok(page(mine(ubs.values(), c.arg(0)), c.arg(1), c.arg(2)), ""));
        on("POST", "Headquarter/Save", c -> ok(saveOwned(headquarters, c.json(), user(c), "hq"), "Filial salva com sucesso!"));
        on("GET", "Headquarter/GetByUserId/*/*/*", c -> ok(page(mine(headquarters.values(), c.arg(0)), c.arg(1), c.arg(2)), ""));
        on("POST", "Finance/Register/", c -> {
            JsonObject f = record(c.json(), "finance", user(c));
            ad(s(f, "adId"));
            if (num(s(f, "quantity"), 0) <= 0 || num(s(f, "percentage"), 0) <= 0) throw fail("Informe a quantidade e a porcentagem.");
            finances.add(f);
            return ok(null, "Pedido de financiamento enviado! Em breve entraremos em contato.");
        });

        // CreditCard (billing stand-in: only a masked number is kept)
        on("GET", "CreditCard/", c -> ok(page(mine(cards.values(), user(c)), "1", "0"), ""));
        on("GET", "CreditCard/*", c -> {
            JsonArray a = new JsonArray();
            a.add(own(cards, c.arg(0), user(c), "Cartão"));
            return ok(a, "");
        });
        on("POST", "CreditCard/Register/", this::registerCard);
        on("POST", "CreditCard/*", c -> {
            cards.remove(s(own(cards, c.arg(0), user(c), "Cartão"), "id"));
            return ok(null, "Cartão excluído.");
        });

        // File
        on("POST", "File/Upload", this::upload);
        on("GET", "File/*", c -> {
            Raw r = files.get(c.arg(0));
            if (r == null) throw new Fail(404, "Arquivo não encontrado.");
            return r;
        });
    }

    // ------------------------------------------------------------------------------------------- ads

    private JsonObject saveAd(Call c) {
        String uid = user(c);
        JsonObject in = c.json(), ad;
        int type = (int) n(in, "typePaymentAdvertisement");
        if (type < 0 || type > FREE) throw fail("Tipo de anúncio inválido.");
        if (ads.containsKey(s(in, "id"))) {
            ad = own(ads, s(in, "id"), uid, "Anúncio");
            for (String k : in.keySet()) if (!SERVER_AD.contains(k)) ad.add(k, in.get(k));
        } else {
            ad = in;
            ad.addProperty("id", newId("ad"));
            ad.addProperty("userId", uid);
            if (n(ad, "date") <= 0) ad.addProperty("date", now());
            // No admin reviews ads here: a new ad is approved at once and waits only for its payment.
            ad.addProperty("adminValidationAd", 1);
            for (String k : Arrays.asList("viewUnRegistred", "contact", "quantitySold", "totalValueSold")) ad.addProperty(k, 0);
            ads.put(s(ad, "id"), ad);
        }
        // The ad's one-field summaries of its lists, which the app's edit screen (EditAdActivity.save) and my ad's details read.
        double services = 0;
        for (JsonElement e : arr(ad, "agronomistTrackingService")) if (e.isJsonObject()) services += d(e.getAsJsonObject(), "price");
        ad.addProperty("agroService", services);
        ad.addProperty("agriculturalZoning", names(ad, "agriculturalZonings"));
        ad.addProperty("typesOfResistance", names(ad, "typesOfResistances"));
        // Its name, as the ad's details title it: genetic, variety and class.
        List<String> name = new ArrayList<>();
        for (String k : Arrays.asList("geneticName", "varietyName", "className")) if (!blank(s(ad, k))) name.add(s(ad, k).trim());
        ad.addProperty("advertisementName", String.join(" ", name));
        String uf = s(ad, "uf");
        ad.addProperty("multiplierOrReseller", s(profiles.get(uid), "role"));
        for (JsonObject st : refs("states", x -> s(x, "uf").equalsIgnoreCase(uf))) ad.addProperty("stateId", s(st, "id"));
        return ok(view(ad, uid), type == PRE_PAID ? "Anúncio salvo! Ele será publicado após o pagamento." : "Anúncio salvo com sucesso!");
    }

    private JsonObject ad(String id) {
        JsonObject a = ads.get(id);
        if (a == null) throw fail("Anúncio não encontrado.");
        return a;
    }

    private Set<String> favs(String uid) {
        return favorites.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private Map<String, Integer> seen(JsonObject ad) {
        return viewers.getOrDefault(s(ad, "id"), Collections.emptyMap());
    }

    private List<JsonObject> ads(Predicate<JsonObject> which, String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : ads.values()) if (which.test(a)) l.add(view(a, uid));
        return l;
    }

    /** The ad as the caller sees it: favourite flag, payment state, views and proposals. */
    private JsonObject view(JsonObject ad, String uid) {
        JsonObject o = ad.deepCopy();
        String id = s(ad, "id");
        boolean fav = uid != null && favs(uid).contains(id), free = n(ad, "typePaymentAdvertisement") == FREE;
        o.addProperty("isFavorite", fav);
        o.addProperty("favId", fav ? id : "");
        if (paidAds.contains(id)) {
            o.addProperty("status", 1);
            o.addProperty("datePayment", now());
            o.addProperty("dateConfirmPayment", now());
            o.addProperty("responsePayment", "Pagamento confirmado.");
        } else {
            o.addProperty("status", free ? 1 : 0);
            if (free) o.addProperty("datePayment", n(ad, "date"));
            else o.add("datePayment", JsonNull.INSTANCE);
        }
        int views = 0;
        for (int v : seen(ad).values()) views += v;
        o.addProperty("viewResgistred", views);
        o.addProperty("totalViews", views + n(ad, "viewUnRegistred"));
        long proposals = messages.values().stream().filter(m -> id.equals(s(m, "adId")) && b(m, "hasProposal")).count();
        o.addProperty("totalProposals", proposals);
        o.addProperty("hasProposal", proposals > 0);
        return o;
    }

    private JsonObject search(Call c) {
        JsonObject f = c.json();
        String uid = caller(c);
        if (uid != null) lastFilters.add(0, record(f.deepCopy(), "last", uid));
        List<JsonObject> found = ads(a -> published(a) && matches(a, f), uid);
        return ok(page(found, s(f, "page"), s(f, "limit")), found.size() + " anúncios encontrados.");
    }

    /** Whether buyers see the ad: a pre-paid ad only once its payment is confirmed. */
    private boolean published(JsonObject ad) {
        return n(ad, "typePaymentAdvertisement") != PRE_PAID || paidAds.contains(s(ad, "id"));
    }

    /** Whether the ad meets every field the search filter sets (models/Filter.kt). */
    private boolean matches(JsonObject ad, JsonObject f) {
        for (String k : Arrays.asList("technologyId", "geneticId", "varietyId", "classId", "maturationId", "multiplierOrReseller",
            "stateId", "uf", "sieve", "delivery", "productionCrop", "commercialUnit", "paymentConditions", "measure"))
            if (!blank(s(f, k)) && !(k.equals("paymentConditions") ? plain(s(f, k)).equalsIgnoreCase(plain(s(ad, k)))
                : s(f, k).equalsIgnoreCase(s(ad, k)))) return false;
        double price = d(ad, "price"), max = d(f, "priceMax");
        if (price < d(f, "priceMin") || (max > 0 && price > max)) return false;
        if (d(ad, "germination") < d(f, "minGermination")) return false;
        if (d(f, "quantity") > 0 && d(ad, "quantity") - d(ad, "quantitySold") < d(f, "quantity")) return false;
        String pms = s(obj(f, "pms"), "id");
        if (!blank(pms) && !pms.equals(s(ad, "pmsId")) && !pms.equals(s(obj(ad, "pms"), "id"))) return false;
        Set<String> zones = ids(f, "agriculturalZonings");
        if (!zones.isEmpty() && Collections.disjoint(zones, ids(ad, "agriculturalZonings"))) return false;
        return ids(ad, "typesOfResistances").containsAll(ids(f, "typesOfResistances"))
            && ids(ad, "agronomistTrackingService").containsAll(ids(f, "agronomistTrackingService"));
    }

    /** Hectares of the user's farms (models/Farm.kt cultureInfo). */
    private double hectares(String uid) {
        double ha = 0;
        for (JsonObject f : mine(farms.values(), uid))
            for (JsonElement ci : arr(f, "cultureInfo")) if (ci.isJsonObject()) ha += d(ci.getAsJsonObject(), "ha");
        return ha;
    }

    /** Views of the caller's ad by registered users, per state of their profiles. */
    private JsonObject greaterAccess(Call c) {
        JsonObject ad = own(ads, c.arg(0), user(c), "Anúncio");
        Map<String, double[]> perState = new LinkedHashMap<>();
        int total = 0;
        for (Map.Entry<String, Integer> v : seen(ad).entrySet()) {
            String state = s(profiles.get(v.getKey()), "state");
            for (JsonObject st : refs("states", x -> state.equalsIgnoreCase(s(x, "name")) || state.equalsIgnoreCase(s(x, "uf")))) {
                double[] t = perState.computeIfAbsent(s(st, "uf"), k -> new double[2]);
                t[0] += v.getValue();
                t[1] += hectares(v.getKey());
                total += v.getValue();
            }
        }
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<String, double[]> e : perState.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("stateUf", e.getKey());
            o.addProperty("stateName", s(refs("states", x -> e.getKey().equals(s(x, "uf"))).get(0), "name"));
            o.addProperty("total", (long) e.getValue()[0]);
            o.addProperty("percent", e.getValue()[0] * 100 / total);
            o.addProperty("totalHectareIndicator", (long) e.getValue()[1]);
            l.add(o);
        }
        l.sort((a, b) -> Long.compare(n(b, "total"), n(a, "total")));
        return ok(page(l, "1", "0"), "");
    }

    /** Billing stand-in: records the request and answers unpaid (boleto issued, or card awaiting confirmation). */
    private JsonObject payment(Call c) {
        String uid = user(c);
        JsonObject in = c.json(), ad = own(ads, blank(s(in, "AdId")) ? s(in, "adId") : s(in, "AdId"), uid, "Anúncio");
        int type = (int) n(ad, "typePaymentAdvertisement");
        if (type == FREE) throw fail("Anúncio gratuito não precisa de pagamento.");
        if (paidAds.contains(s(ad, "id"))) throw fail("Este anúncio já está pago.");
        // The fee the app shows when the ad type is picked (Tax/GetTaxByTypeAndWeight).
        double value = d(tax("KG".equals(s(ad, "measure")) ? 0 : 1, type), "value");
        boolean slip = b(in, "isBankSlip");
        JsonObject req = record(in.deepCopy(), "payment", uid), boleto = new JsonObject();
        req.addProperty("adId", s(ad, "id"));
        req.addProperty("value", value);
        req.addProperty("status", "pending");
        boleto.addProperty("isBankSlip", slip);
        boleto.addProperty("value", value);
        ad.addProperty("payWithBankSlip", slip);
        ad.addProperty("adTax", value);
        if (slip) {
            long due = now() + 3 * 24 * 3600;
            String code = "34191" + String.format("%042d", seq), dueText = new SimpleDateFormat("dd/MM/yyyy").format(new Date(due * 1000));
            String name = s(req, "id") + ".txt";
            files.put(name, new Raw(("Boleto " + code + "\nValor: " + value + "\nVencimento: " + dueText + "\n")
                .getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"));
            boleto.addProperty("bankSlipBarCode", code);
            boleto.addProperty("bankSlipUrl", url() + "/File/" + name);
            boleto.addProperty("bankSlipDueDate", dueText);
            ad.addProperty("bankSlipBarCode", code);
            ad.addProperty("bankSlipUrl", url() + "/File/" + name);
            ad.addProperty("bankSlipDateExpire", due);
            ad.addProperty("responsePayment", "Boleto emitido, aguardando pagamento.");
            payments.add(req);
            return ok(boleto, "Boleto emitido. O anúncio será publicado após a confirmação do pagamento.");
        }
        own(cards, s(in, "creditCardId"), uid, "Cartão");
        ad.addProperty("creditCardId", s(in, "creditCardId"));
        ad.addProperty("responsePayment", "Aguardando confirmação da operadora do cartão.");
        payments.add(req);
        return ok(boleto, "Pagamento enviado. Aguardando confirmação da operadora do cartão.");
    }

    private JsonObject registerCard(Call c) {
        String uid = user(c);
        JsonObject in = c.json(), card = new JsonObject();
        String number = digits(s(in, "number"));
        long month = n(in, "expMonth"), year = n(in, "expYear");
        if (!luhn(number)) throw fail("Cartão inválido.");
        if (month < 1 || month > 12 || year * 12 + month < YearMonth.now().getYear() * 12 + YearMonth.now().getMonthValue())
            throw fail("Cartão vencido.");
        card.addProperty("id", newId("card"));
        card.addProperty("userId", uid);
        card.addProperty("name", s(in, "name"));
        card.addProperty("number", "**** **** **** " + number.substring(number.length() - 4));
        card.addProperty("expMonth", month);
        card.addProperty("expYear", year);
        card.addProperty("cvv", "");
        card.addProperty("flag", number.startsWith("4") ? "Visa" : number.startsWith("5") ? "Mastercard"
            : number.startsWith("3") ? "American Express" : "Elo");
        cards.put(s(card, "id"), card);
        return ok(null, "Cartão cadastrado com sucesso!");
    }

    private JsonObject showTable(Call c) {
        JsonObject f = c.json(), t = new JsonObject();
        String measure = c.query.get("measure"), region = s(f, "microRegionId");
        List<Double> country = new ArrayList<>(), state = new ArrayList<>(), micro = new ArrayList<>();
        for (JsonObject ad : ads.values()) {
            boolean ha = "HA".equalsIgnoreCase(s(ad, "measure")), skip = !published(ad) || ("0".equals(measure) && ha) || ("1".equals(measure) && !ha);
            for (String k : Arrays.asList("technologyId", "geneticId", "varietyId", "classId"))
                skip |= !blank(s(f, k)) && !s(f, k).equals(s(ad, k));
            if (skip) continue;
            country.add(d(ad, "price"));
            if (!blank(s(f, "stateId")) && s(f, "stateId").equals(s(ad, "stateId"))) state.add(d(ad, "price"));
            if (!blank(region) && (region.equals(s(ad, "microRegionId")) || ids(ad, "agriculturalZonings").contains(region)))
                micro.add(d(ad, "price"));
        }
        stats(t, "Country", country);
        stats(t, "State", state);
        stats(t, "MicroRegion", micro);
        return ok(t, "");
    }

    private static void stats(JsonObject t, String where, List<Double> prices) {
        double sum = 0;
        for (double p : prices) sum += p;
        t.addProperty("min" + where, prices.isEmpty() ? 0 : Collections.min(prices));
        t.addProperty("avg" + where, prices.isEmpty() ? 0 : sum / prices.size());
        t.addProperty("max" + where, prices.isEmpty() ? 0 : Collections.max(prices));
    }

    // ------------------------------------------------------------------------------------- profiles

    private JsonObject register(Call c, String role, String placeKey, Map<String, JsonObject> places) {
        String uid = tokenUid(c);
        JsonObject in = c.json(), p = new JsonObject(), place = obj(in, placeKey);
        if (profiles.containsKey(uid)) throw fail("Usuário já cadastrado.");
        unique(uid, s(in, "email"), s(in, "cpf"), s(in, "cnpj"));
        if (blank(s(in, "fullName")) || blank(s(in, "email"))) throw fail("Informe nome e e-mail.");
        for (String k : PROFILE) if (in.has(k)) p.add(k, in.get(k));
        for (String k : ADDRESS) if (blank(s(p, k))) p.addProperty(k, place == null ? "" : s(place, k));
        if (!p.has("contacts") || !p.get("contacts").isJsonArray()) p.add("contacts", new JsonArray());
        p.addProperty("role", role);
        p.addProperty("blocked", false);
        p.addProperty("id", uid);
        p.addProperty("firebaseId", uid);
        profiles.put(uid, p);
        // The role also becomes the account's "role" claim in the sign-in stand-in's ID token, which
        // MyProfileActivity reads; a uid that service does not know (this server run on its own) gets none.
        try {
            FirebaseAuth.getInstance().setCustomUserClaims(uid, Collections.singletonMap("role", role));
        } catch (IllegalArgumentException unknownUid) {
        }
        if (place != null) saveOwned(places, place, uid, placeKey);
        if (obj(in, "awnser") != null) answer(uid, obj(in, "awnser"));
        return ok(null, "Cadastro realizado com sucesso!");
    }

    /** Refuses an e-mail, CPF or CNPJ that another user already has. */
    private void unique(String uid, String email, String cpf, String cnpj) {
        for (JsonObject p : profiles.values()) {
            if (s(p, "id").equals(uid)) continue;
            if (!blank(email) && email.trim().equalsIgnoreCase(s(p, "email").trim())) throw fail("E-mail já cadastrado.");
            if (!digits(cpf).isEmpty() && digits(cpf).equals(digits(s(p, "cpf")))) throw fail("CPF já cadastrado.");
            if (!digits(cnpj).isEmpty() && digits(cnpj).equals(digits(s(p, "cnpj")))) throw fail("CNPJ já cadastrado.");
        }
    }

    /** Saves a farm, UBS or headquarter of the user: updates the one with that id, or adds it. */
    private JsonObject saveOwned(Map<String, JsonObject> m, JsonObject o, String uid, String kind) {
        String id = m.containsKey(s(o, "id")) ? s(own(m, s(o, "id"), uid, "Cadastro"), "id") : newId(kind);
        o.addProperty("id", id);
        o.addProperty("userID", uid);
        o.addProperty("userName", s(profiles.get(uid), "fullName"));
        m.put(id, o);
        return o;
    }

    // ------------------------------------------------------------------------------------- messages

    private JsonObject sendProposal(Call c) {
        String uid = user(c);
        JsonObject in = c.json(), ad = ad(first(in, "adId", "dateReference"));
        double price = num(first(in, "proposedPrice", "proposalValue")), quantity = num(first(in, "proposedQuantity", "quantity"));
        if (uid.equals(s(ad, "userId"))) throw fail("Você não pode enviar proposta para o seu próprio anúncio.");
        if (price <= 0 || quantity <= 0) throw fail("Informe a quantidade e o valor da proposta.");
        JsonObject m = conversation(uid, s(ad, "userId"));
        m.addProperty("adId", s(ad, "id"));
        m.addProperty("price", d(ad, "price"));
        m.addProperty("quantity", n(ad, "quantity"));
        m.addProperty("geneticId", s(ad, "geneticId"));
        m.addProperty("geneticName", s(ad, "geneticName"));
        m.addProperty("proposedPrice", price);
        m.addProperty("proposedQuantity", quantity);
        m.addProperty("lastProposedPrice", price);
        m.addProperty("status", REQUEST);
        m.addProperty("hasProposal", true);
        ad.addProperty("contact", n(ad, "contact") + 1);
        DocumentReference doc = chatDocument(m);
        doc.update("adName", s(ad, "advertisementName"));
        doc.update("proposedQuantity", quantity);
        doc.update("price", d(ad, "price"));
        doc.update("proposedPrice", price);
        notifyUser(s(m, "sellerId"), T_NEW_PROPOSAL, R_NEW_PROPOSAL, "Nova proposta de " + s(m, "clientName") + " para " + s(m, "geneticName"), m);
        return ok(chat(m, uid), "Proposta enviada com sucesso!");
    }

    private JsonObject requestContact(Call c) {
        String uid = user(c);
        JsonObject in = c.json();
        String seller = s(in, "sellerId");
        if (!profiles.containsKey(seller)) throw fail("Vendedor não encontrado.");
        if (seller.equals(uid)) throw fail("Você não pode pedir o seu próprio contato.");
        for (JsonObject m : messages.values())
            if (uid.equals(s(m, "clientId")) && seller.equals(s(m, "sellerId")) && s(in, "ratingId").equals(s(m, "ratingId")))
                return ok(chat(m, uid), "Pedido de contato já enviado.");
        JsonObject m = conversation(uid, seller);
        m.addProperty("ratingId", s(in, "ratingId"));
        notifyUser(seller, T_SYSTEM, R_SYSTEM, s(m, "clientName") + " pediu o seu contato.", m);
        return ok(chat(m, uid), "Pedido de contato enviado!");
    }

    /** A new conversation between a client and a seller (models/Message.kt), without a proposal yet. */
    private JsonObject conversation(String client, String seller) {
        JsonObject m = new JsonObject(), cp = profiles.get(client), sp = profiles.get(seller);
        m.addProperty("id", newId("msg"));
        m.addProperty("date", System.currentTimeMillis());
        m.addProperty("clientId", client);
        m.addProperty("clientName", s(cp, "fullName"));
        m.addProperty("clientPhoto", s(cp, "photo"));
        m.addProperty("sellerId", seller);
        m.addProperty("sellerName", s(sp, "fullName"));
        m.addProperty("sellerPhoto", s(sp, "photo"));
        for (String k : Arrays.asList("adId", "ratingId", "geneticId", "geneticName", "lastMessage")) m.addProperty(k, "");
        for (String k : Arrays.asList("price", "quantity", "proposedPrice", "proposedQuantity", "lastProposedPrice")) m.addProperty(k, 0);
        m.addProperty("status", NONE);
        m.addProperty("hasProposal", false);
        messages.put(s(m, "id"), m);
        // Its chat document (message/ChatActivity reads it): each side's away and typing flags and
        // the proposal's figures; the lines go in its "chat" collection.
        Map<String, Object> doc = new HashMap<>();
        doc.put("isClientAway", true);
        doc.put("isSellerAway", true);
        doc.put("clientTyping", false);
        doc.put("sellerTyping", false);
        doc.put("adName", "");
        for (String k : Arrays.asList("proposedQuantity", "price", "proposedPrice")) doc.put(k, 0.0);
        chatDocument(m).set(doc);
        return m;
    }

    /** The conversation's document in Firestore, the app's and this server's in this process. */
    private static DocumentReference chatDocument(JsonObject m) {
        return FirebaseFirestore.getInstance().collection("messages").document(s(m, "id"));
    }

    private static boolean party(JsonObject m, String uid) {
        return uid.equals(s(m, "sellerId")) || uid.equals(s(m, "clientId"));
    }

    private static boolean open(JsonObject m) {
        return b(m, "hasProposal") && (n(m, "status") == REQUEST || n(m, "status") == ACCEPTED);
    }

    private JsonObject message(String id, String uid) {
        JsonObject m = messages.get(id);
        if (m == null || !party(m, uid)) throw fail("Conversa não encontrada.");
        return m;
    }

    /** The conversation as one of its two parties sees it. */
    private static JsonObject chat(JsonObject m, String uid) {
        JsonObject o = m.deepCopy();
        boolean seller = uid.equals(s(m, "sellerId"));
        o.addProperty("isSeller", seller);
        o.addProperty("canAccept", seller && b(m, "hasProposal") && n(m, "status") == REQUEST);
        o.addProperty("sendPush", false);
        return o;
    }

    /** A notification for one user (models/NotificationCustom.kt), about a conversation. */
    private void notifyUser(String to, int type, int route, String content, JsonObject m) {
        JsonObject x = new JsonObject();
        x.addProperty("id", newId("ntf"));
        x.addProperty("created", now());
        x.addProperty("referenceId", s(m, "id"));
        x.addProperty("profileId", to);
        x.addProperty("content", content);
        x.addProperty("adValue", d(m, "proposedPrice"));
        x.add("dateRead", JsonNull.INSTANCE);
        x.addProperty("typeNotification", type);
        x.addProperty("route", route);
        notifications.put(s(x, "id"), x);
    }

    private List<JsonObject> notificationsOf(String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : notifications.values()) if (uid.equals(s(x, "profileId"))) l.add(0, x);
        return l;
    }

    // ---------------------------------------------------------------- ratings, surveys, reference data

    private JsonObject ratings(Call c, Predicate<JsonObject> which) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : ratings) if (c.arg(0).equals(s(r, "varietyId")) && which.test(r)) l.add(r);
        return ok(page(l, c.arg(1), c.arg(2)), "");
    }

    private List<JsonObject> research(String uid, String role) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : refs("research", x -> true)) {
            if (role != null && !arr(r, "role").contains(new JsonPrimitive(role))) continue;
            JsonObject o = r.deepCopy();
            o.addProperty("hasAwnser", uid != null && answers.stream().anyMatch(a -> uid.equals(s(a, "userId")) && s(r, "id").equals(s(a, "researchId"))));
            l.add(o);
        }
        return l;
    }

    private void answer(String uid, JsonObject a) {
        String research = s(refById("research", s(a, "researchId"), "Pesquisa não encontrada."), "id");
        answers.removeIf(x -> uid.equals(s(x, "userId")) && research.equals(s(x, "researchId")));
        record(a, "answer", uid).addProperty("userName", s(profiles.get(uid), "fullName"));
        answers.add(a);
    }

    private JsonObject varieties(Call c, String key) {
        String tech = c.query.get("technologyId");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : refs("varieties", x -> c.arg(0).equals(s(x, key)) && (blank(tech) || tech.equals(s(x, "technologyId"))))) {
            JsonObject o = v.deepCopy(), g = refById("genetics", s(v, "geneticId"), "Genética não encontrada.");
            o.addProperty("geneticName", s(g, "name"));
            o.addProperty("geneticPhoto", s(g, "photo"));
            o.addProperty("maturationName", s(refById("maturations", s(v, "maturationId"), "Maturação não encontrada."), "name"));
            o.addProperty("technologyName", s(refById("technologies", s(v, "technologyId"), "Tecnologia não encontrada."), "name"));
            double sum = 0, count = 0;
            for (JsonObject r : ratings) if (s(v, "id").equals(s(r, "varietyId"))) { sum += d(r, "value"); count++; }
            o.addProperty("stars", count == 0 ? 0 : Math.round(sum / count));
            l.add(o);
        }
        return ok(page(l, c.arg(1), c.arg(2)), "");
    }

    private JsonObject zipCode(String zip) {
        List<JsonObject> found = refs("zipCodes", x -> zip.equals(s(x, "zipCode")));
        if (found.isEmpty()) throw fail("CEP não encontrado.");
        JsonObject z = found.get(0).deepCopy(), city = refById("cities", s(z, "cityID"), "Cidade não encontrada."),
            state = refById("states", s(city, "stateID"), "Estado não encontrado.");
        z.addProperty("cityName", s(city, "name"));
        z.addProperty("stateID", s(state, "id"));
        z.addProperty("stateName", s(state, "name"));
        z.addProperty("stateUf", s(state, "uf"));
        z.addProperty("number", "");
        z.addProperty("complement", "");
        return z;
    }

    private JsonObject tax(int typeTax, int typePayment) {
        for (JsonObject t : refs("taxes", x -> n(x, "typeTax") == typeTax && n(x, "typePaymentAdvertisement") == typePayment)) return t;
        throw fail("Taxa não encontrada.");
    }

    private List<JsonObject> refs(String kind, Predicate<JsonObject> which) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : ref.getAsJsonArray(kind)) if (which.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject refById(String kind, String id, String missing) {
        List<JsonObject> l = refs(kind, x -> id.equals(s(x, "id")));
        if (l.isEmpty()) throw fail(missing);
        return l.get(0);
    }

    // ---------------------------------------------------------------------------------- upload

    /** Ion's multipart upload: keeps the part named "file" and answers its address as data.fileName. */
    private JsonObject upload(Call c) {
        String type = c.contentType == null ? "" : c.contentType;
        int at = type.indexOf("boundary=");
        if (at < 0) throw fail("Envie o arquivo como multipart/form-data.");
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] body = c.body, crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1),
            next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (start >= 0) {
            int head = indexOf(body, crlf2, start), end = head < 0 ? -1 : indexOf(body, next, head + 4);
            if (end < 0) break;
            String headers = new String(body, start, head - start, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"file\"")) {
                int fn = headers.indexOf("filename=\"");
                String file = fn < 0 ? "" : headers.substring(fn + 10, headers.indexOf('"', fn + 10));
                String ext = file.contains(".") ? file.substring(file.lastIndexOf('.')).toLowerCase() : "";
                String name = newId("file") + ext, guess = URLConnection.guessContentTypeFromName(name);
                files.put(name, new Raw(Arrays.copyOfRange(body, head + 4, end), guess == null ? "application/octet-stream" : guess));
                JsonObject d = new JsonObject();
                d.addProperty("fileName", url() + "/File/" + name);
                return ok(d, "Arquivo enviado.");
            }
            start = end + 2;
        }
        throw fail("Arquivo não enviado.");
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------------------- HTTP plumbing

    interface Route {
        Object run(Call c);
    }

    static final class Call {
        final List<String> args;
        final Map<String, String> query;
        final String token, contentType;
        final byte[] body;

        Call(List<String> args, Map<String, String> query, String token, String contentType, byte[] body) {
            this.args = args;
            this.query = query;
            this.token = token;
            this.contentType = contentType;
            this.body = body;
        }

        /** The i-th "*" segment of the route's pattern. */
        String arg(int i) {
            return args.get(i);
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            try {
                JsonElement e = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // answered below
            }
            throw fail("Corpo da requisição inválido.");
        }
    }

    /** An answer that is not JSON: a stored file. */
    static final class Raw {
        final byte[] bytes;
        final String type;

        Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** An error answer: a ReturnMega whose message the app shows (RequestMega.parseNetworkError reads 400s). */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static Fail fail(String message) {
        return new Fail(400, message);
    }

    /** Path patterns are relative to BASE, split on "/" keeping empty segments; "*" takes any one segment. */
    private void on(String method, String pattern, Route r) {
        routes.add(new Object[]{method, pattern.split("/", -1), r});
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Raw out;
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(BASE + "/")) throw new Fail(404, "Rota não encontrada: " + path);
            String[] seg = path.substring(BASE.length() + 1).split("/", -1);
            Call call = null;
            Route route = null;
            for (Object[] r : routes) {
                List<String> args = match((String[]) r[1], seg);
                if (r[0].equals(ex.getRequestMethod()) && args != null) {
                    route = (Route) r[2];
                    call = new Call(args, query(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders().getFirst("Authorization"),
                        ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
                    break;
                }
            }
            if (route == null) throw new Fail(404, "Rota não encontrada: " + ex.getRequestMethod() + " " + path);
            Object answer;
            synchronized (this) {
                answer = route.run(call);
            }
            out = answer instanceof Raw ? (Raw) answer : json(answer);
        } catch (Fail f) {
            status = f.status;
            out = error(f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = error(String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(status, out.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.bytes);
        }
    }

    private static List<String> match(String[] pattern, String[] seg) {
        if (pattern.length != seg.length) return null;
        List<String> args = new ArrayList<>();
        for (int i = 0; i < seg.length; i++) {
            if (pattern[i].equals("*")) args.add(seg[i]);
            else if (!pattern[i].equals(seg[i])) return null;
        }
        return args;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Raw json(Object o) {
        return new Raw(GSON.toJson(o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o)).getBytes(StandardCharsets.UTF_8),
            "application/json; charset=utf-8");
    }

    static JsonObject ok(Object data, String message) {
        JsonObject o = new JsonObject();
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        o.addProperty("erro", false);
        o.add("errors", JsonNull.INSTANCE);
        o.addProperty("message", message);
        o.add("messageEx", JsonNull.INSTANCE);
        return o;
    }

    private static Raw error(String message) {
        JsonObject o = new JsonObject();
        JsonArray errors = new JsonArray();
        errors.add(message);
        o.add("data", JsonNull.INSTANCE);
        o.addProperty("erro", true);
        o.add("errors", errors);
        o.addProperty("message", message);
        o.add("messageEx", JsonNull.INSTANCE);
        return json(o);
    }

    // ----------------------------------------------------------------------------------- callers

    private static String uidOf(String token) {
        return token != null && token.startsWith(TOKEN) && token.length() > TOKEN.length() ? token.substring(TOKEN.length()) : null;
    }

    /** The signed-in caller, or null: for calls anyone may make. */
    private String caller(Call c) {
        String uid = uidOf(c.token);
        return uid != null && profiles.containsKey(uid) ? uid : null;
    }

    /** The uid the token names, with a profile or not (registration); refuses calls without a valid token. */
    private String tokenUid(Call c) {
        if (blank(c.token)) throw fail(LOGIN);
        String uid = uidOf(c.token);
        if (uid == null) throw new Fail(401, "Token inválido.");
        return uid;
    }

    /** The signed-in caller; refuses anyone whose token names no registered profile. */
    private String user(Call c) {
        String uid = tokenUid(c);
        if (!profiles.containsKey(uid)) throw fail(LOGIN);
        return uid;
    }

    /** The record of the user's with that id; refuses others' records. */
    private JsonObject own(Map<String, JsonObject> m, String id, String uid, String what) {
        JsonObject o = m.get(id);
        if (o == null) throw fail(what + " não encontrado.");
        if (!uid.equals(s(o, "userId")) && !uid.equals(s(o, "userID"))) throw fail(what + " pertence a outro usuário.");
        return o;
    }

    private static List<JsonObject> mine(Collection<JsonObject> all, String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all) if (uid.equals(s(o, "userId")) || uid.equals(s(o, "userID"))) l.add(o);
        return l;
    }

    /** Gives a record sent by the user a new id and its owner. */
    private JsonObject record(JsonObject o, String kind, String uid) {
        o.addProperty("id", newId(kind));
        o.addProperty("userId", uid);
        return o;
    }

    private String newId(String kind) {
        return kind + (++seq);
    }

    // ------------------------------------------------------------------------------------ helpers

    /** Paging as the app asks it: the first value is the page (from 1), the second the page size (0: all). */
    static JsonArray page(List<JsonObject> items, String page, String quantity) {
        int p = Math.max(1, num(page, 1)), q = num(quantity, 0);
        int from = q <= 0 ? 0 : Math.min(items.size(), (p - 1) * q), to = q <= 0 ? items.size() : Math.min(items.size(), from + q);
        JsonArray a = new JsonArray();
        for (JsonObject o : items.subList(from, to)) a.add(o);
        return a;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        return num(s(o, k));
    }

    static long n(JsonObject o, String k) {
        return (long) d(o, k);
    }

    static boolean b(JsonObject o, String k) {
        return "true".equals(s(o, k));
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The names of the objects in the list o[k], joined by ", ". */
    static String names(JsonObject o, String k) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : arr(o, k)) if (e.isJsonObject()) l.add(s(e.getAsJsonObject(), "name"));
        return String.join(", ", l);
    }

    /** The ids of the objects in the list o[k]. */
    static Set<String> ids(JsonObject o, String k) {
        Set<String> ids = new HashSet<>();
        for (JsonElement e : arr(o, k)) if (e.isJsonObject() && !blank(s(e.getAsJsonObject(), "id"))) ids.add(s(e.getAsJsonObject(), "id"));
        return ids;
    }

    static String first(JsonObject o, String k1, String k2) {
        return blank(s(o, k1)) ? s(o, k2) : s(o, k1);
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty() || v.equals("null");
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int num(String v, int otherwise) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The text without its accents: the app spells cash "Á vista" in an ad and "A vista" in a filter. */
    static String plain(String v) {
        return Normalizer.normalize(v, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    static String digits(String v) {
        return v == null ? "" : v.replaceAll("\\D", "");
    }

    static boolean cpfValid(String d) {
        if (d.length() != 11 || d.chars().distinct().count() == 1) return false;
        for (int j = 9; j < 11; j++) {
            int sum = 0;
            for (int i = 0; i < j; i++) sum += (d.charAt(i) - '0') * (j + 1 - i);
            if ((sum * 10 % 11) % 10 != d.charAt(j) - '0') return false;
        }
        return true;
    }

    static boolean cnpjValid(String d) {
        if (d.length() != 14 || d.chars().distinct().count() == 1) return false;
        int[] w = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};
        for (int j = 12; j < 14; j++) {
            int sum = 0;
            for (int i = 0; i < j; i++) sum += (d.charAt(i) - '0') * w[i + 13 - j];
            if ((sum % 11 < 2 ? 0 : 11 - sum % 11) != d.charAt(j) - '0') return false;
        }
        return true;
    }

    static boolean luhn(String d) {
        if (d.length() < 13 || d.length() > 19) return false;
        int sum = 0;
        for (int i = 0; i < d.length(); i++) {
            int x = d.charAt(d.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (x * 2 > 9 ? x * 2 - 9 : x * 2) : x;
        }
        return sum % 10 == 0;
    }
}
