/*
 * Local stand-in for the four web sites the app scrapes: tu.duowan.com, www.jipinge.com,
 * www.22mm.cc and www.mnsfz.com. start() makes it the JVM's HTTP proxy, so every http:// request
 * reaches it with an absolute URL; it answers by host and path, building each page and each
 * (plain colour JPEG) picture from the small data set of galleries held below.
 */
package sitestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import javax.imageio.ImageIO;

public final class SiteServer {

    private static final String DW = "tu.duowan.com", NH = "www.jipinge.com",
            MM = "www.22mm.cc", MN = "www.mnsfz.com";
    private static final String HTML = "text/html; charset=utf-8";
    private static final int THUMB_W = 200, DW_PAGE = 30, NH_PAGE = 4, MORE_PAGE = 20, MM_ROW = 5;
    private static final int[][] SIZES = {{640, 800}, {800, 600}, {600, 900}, {500, 500}};
    private static final Pattern PICTURE = Pattern.compile("/(pic|big)/g(\\d+)/(\\d+)/\\d+x\\d+\\.jpg");

    /** One gallery; n = 0 is its thumbnail, n = 1..count its pictures. */
    private record Gallery(int id, String site, String cat, String title, int count, int w, int h) {
        int thumbH() {
            return THUMB_W * h / w;
        }

        String pic(String dir, int n) {
            String size = n == 0 ? THUMB_W + "x" + thumbH() : w + "x" + h;
            return "http://" + site + "/" + dir + "/g" + id + "/" + n + "/" + size + ".jpg";
        }

        String thumb() {
            return pic("pic", 0);
        }

        /** The link as each site writes it: absolute on the first two, site-relative on the others. */
        String href() {
            return switch (site) {
                case DW -> "http://" + DW + "/gallery/" + id + ".html";
                case NH -> "http://" + NH + "/neihantu/" + id + ".html";
                case MM -> "mm/" + cat + "/" + id + ".html";
                default -> "h/" + cat + "/" + id + ".html";
            };
        }
    }

    private static final Map<String, String> NAMES = new LinkedHashMap<>();
    private static final List<Gallery> DATA = new ArrayList<>();

    static {
        add(DW, "tag/12605.html", numbered("今日囧图第%d弹", 35));
        add(DW, "tag/23268.html", "污品新闻：办公室的日常", "污品新闻：街头奇景", "污品新闻：萌宠也疯狂");
        add(DW, "m/tucao", "吐槽囧图：周一综合症", "吐槽囧图：奇葩招牌", "吐槽囧图：神级P图");
        add(DW, "tag/7177.html", "明星囧照大盘点", "明星私服搭配", "明星街拍美图");
        add(DW, "tag/24630.html", "奇趣动物世界", "奇趣自然风光", "奇趣建筑集锦");
        add(DW, "tag/23610.html", "段子配图第一波", "段子配图第二波", "段子配图第三波");
        add(DW, "tag/23515.html", "冷知识：你不知道的事", "冷知识：身边的科学", "冷知识：历史趣闻");
        add(DW, "tag/25047.html", "囧图合集：动物篇", "囧图合集：生活篇", "囧图合集：校园篇");
        add(DW, "m/bzmh", "暴走漫画精选一", "暴走漫画精选二", "暴走漫画精选三");
        add(DW, "tag/23585.html", "神回复：网友太有才", "神回复：评论区高手", "神回复：笑到停不下来");
        add(DW, "m/meinv", "美女美图", "清纯美女写真", "每日美图精选", "二次元cos欣赏");
        add(NH, "neihantu", "老板的眼神", "下班路上的风景", "猫主子的报复", "考场上的我", "周末宅家实录",
                "健身第一天", "外卖小哥到了", "相亲现场", "减肥计划表", "早高峰的地铁", "年终总结会");
        category(MM, "qingliang", "清凉美女", 45);
        category(MM, "jingyan", "惊艳美女", 6);
        category(MM, "bagua", "美女八卦", 6);
        category(MM, "suren", "素人美女", 6);
        category(MN, "qingchun", "清纯私房", 45);
        category(MN, "yangguang", "阳光美女", 6);
        category(MN, "qiaopi", "俏皮美女", 6);
    }

    private static void category(String site, String cat, String name, int galleries) {
        NAMES.put(site + "/" + cat, name);
        add(site, cat, numbered(name + "第%d套", galleries));
    }

    private static void add(String site, String cat, String... titles) {
        for (String title : titles) {
            int id = DATA.size() + 1;
            int[] size = SIZES[id % SIZES.length];
            DATA.add(new Gallery(id, site, cat, title, site.equals(NH) ? 1 : 2 + id % 5, size[0], size[1]));
        }
    }

    private static String[] numbered(String format, int n) {
        return IntStream.rangeClosed(1, n).mapToObj(i -> String.format(format, i)).toArray(String[]::new);
    }

    private static List<Gallery> in(String site, String cat) {
        return DATA.stream().filter(g -> g.site.equals(site) && g.cat.equals(cat)).toList();
    }

    private static List<String> cats(String site) {
        return NAMES.keySet().stream().filter(k -> k.startsWith(site + "/"))
                .map(k -> k.substring(site.length() + 1)).toList();
    }

    /** The gallery with that id on that site (and in that category, unless cat is null), or null. */
    private static Gallery find(String site, String cat, String id) {
        int i = Integer.parseInt(id);
        Gallery g = i >= 1 && i <= DATA.size() ? DATA.get(i - 1) : null;
        return g != null && g.site.equals(site) && (cat == null || g.cat.equals(cat)) ? g : null;
    }

    // ---------------------------------------------------------------- server

    private static HttpServer server;
    private static final Map<String, byte[]> JPEGS = new ConcurrentHashMap<>();

    /**
     * Starts the server once per JVM (a copy of this class loaded by another class loader, as in
     * Robolectric sandboxes, reuses it through the sitestub.port property), points the JVM's HTTP
     * proxy at it and returns its port.
     */
    public static synchronized int start() {
        String running = System.getProperty("sitestub.port");
        if (server == null && running == null) {
            System.setProperty("java.awt.headless", "true");
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                s.createContext("/", SiteServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "site-stub");
                    t.setDaemon(true);
                    return t;
                }));
                // The dispatcher thread takes its daemon flag from the thread that starts it, so a
                // daemon starter keeps the server from holding the JVM open.
                Thread starter = new Thread(s::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = s;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
            running = String.valueOf(server.getAddress().getPort());
            System.setProperty("sitestub.port", running);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", running);
        return Integer.parseInt(running);
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    private record Reply(String type, byte[] body) {
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            // As a proxy it gets absolute URLs; a direct request gives only the path, with a Host header.
            URI uri = ex.getRequestURI();
            String target = uri.toString(), host;
            if (target.startsWith("/")) {
                host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            } else {
                host = String.valueOf(uri.getHost());
                target = target.replaceFirst("^\\w+://[^/?#]*", "");
            }
            int q = target.indexOf('?');
            String path = ("/" + (q < 0 ? target : target.substring(0, q))).replaceAll("/{2,}", "/");
            Reply reply;
            try {
                reply = route(host.toLowerCase(), path, query(q < 0 ? null : target.substring(q + 1)));
            } catch (IllegalArgumentException e) {
                reply = null;
            }
            int status = reply == null ? 404 : 200;
            if (reply == null) {
                reply = new Reply(HTML, "<html><body><h1>404 Not Found</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(status, reply.body.length);
            ex.getResponseBody().write(reply.body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static Reply route(String host, String path, Map<String, String> q) {
        Matcher m = PICTURE.matcher(path);
        if (m.matches()) {
            return picture(host, path, m);
        }
        String html = switch (host) {
            case DW -> duowan(path.substring(1), q);
            case NH -> jipinge(path);
            case MM -> path.equals("/") ? mmIndex() : categoryOrGallery(MM, "mm", path);
            case MN -> path.equals("/") ? mnIndex() : categoryOrGallery(MN, "h", path);
            // A host other than the four gets a 404 here; unlike a real HTTP proxy, this server
            // never forwards the request on to that host.
            default -> null;
        };
        return html == null ? null : new Reply(HTML, html.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply picture(String host, String path, Matcher m) {
        Gallery g = find(host, null, m.group(2));
        int n = Integer.parseInt(m.group(3));
        if (g == null || n > g.count || !g.pic(m.group(1), n).equals("http://" + host + path)) {
            return null;
        }
        int w = n == 0 ? THUMB_W : g.w, h = n == 0 ? g.thumbH() : g.h;
        int rgb = Color.HSBtoRGB(((g.id * 37 + n * 11) % 100) / 100f, 0.45f, 0.85f);
        return new Reply("image/jpeg", JPEGS.computeIfAbsent(g.id + "/" + n, k -> jpeg(w, h, rgb)));
    }

    private static byte[] jpeg(int w, int h, int rgb) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- pages

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n"
                + body + "\n</body></html>\n";
    }

    private static String img(Gallery g) {
        return "<img src=\"" + g.thumb() + "\" width=\"" + THUMB_W + "\" height=\"" + g.thumbH() + "\" alt=\"" + g.title + "\">";
    }

    private static String link(Gallery g, String attrs, String inner) {
        return "<a href=\"" + g.href() + "\" title=\"" + g.title + "\"" + attrs + ">" + inner + "</a>";
    }

    /** One li per gallery; styled puts the thumbnail in the img's background style instead of its src. */
    private static String items(List<Gallery> gs, boolean styled) {
        StringBuilder sb = new StringBuilder();
        for (Gallery g : gs) {
            sb.append(styled
                    ? "<li>" + link(g, "", "<img style=\"background: url(" + g.thumb() + ")\" alt=\"" + g.title + "\">") + "</li>\n"
                    : "<li>" + link(g, "", img(g)) + "<span>" + g.title + "</span></li>\n");
        }
        return sb.toString();
    }

    private static List<Gallery> slice(List<Gallery> gs, int from, int to) {
        return gs.subList(Math.min(from, gs.size()), Math.min(to, gs.size()));
    }

    private static String duowan(String path, Map<String, String> q) {
        Matcher m = Pattern.compile("(gallery|scroll)/(\\d+)\\.html").matcher(path);
        if (m.matches()) {
            Gallery g = find(DW, null, m.group(2));
            return g == null ? null : m.group(1).equals("gallery") ? dwGallery(g) : dwList(g);
        }
        if (path.equals("search.html")) {
            String word = q.getOrDefault("word", "");
            StringBuilder sb = new StringBuilder("<div class=\"search-result\">\n");
            DATA.stream().filter(g -> g.site.equals(DW) && !word.isEmpty() && g.title.contains(word)).forEach(g -> sb
                    .append("<div class=\"detail-box\">").append("<a href=\"").append(g.href()).append("\">")
                    .append(img(g)).append("</a><h4><a href=\"").append(g.href()).append("\">").append(g.title)
                    .append("</a></h4><span class=\"pic-num\"><a href=\"").append(g.href()).append("\">")
                    .append(g.count).append("</a>张</span></div>\n"));
            return page("搜索", sb.append("</div>").toString());
        }
        List<Gallery> gs = in(DW, path);
        if (gs.isEmpty()) {
            return null;
        }
        int offset = Math.max(0, Integer.parseInt(q.getOrDefault("offset", "0")));
        StringBuilder sb = new StringBuilder("<ul class=\"list\">\n");
        for (Gallery g : slice(gs, offset, offset + DW_PAGE)) {
            sb.append("<li class=\"box\" style=\"height:").append(g.thumbH() + 60).append("px\">")
                    .append("<span class=\"fr\">(").append(g.count).append(")</span>")
                    .append(link(g, "", img(g))).append("<em><a href=\"").append(g.href()).append("\">")
                    .append(g.title).append("</a></em></li>\n");
        }
        return page("多玩图库", sb.append("</ul>").toString());
    }

    private static String dwGallery(Gallery g) {
        return page(g.title, "<h1>" + g.title + "</h1>\n<a class=\"picture-list\" href=\"http://" + DW + "/scroll/"
                + g.id + ".html\">列表模式</a>");
    }

    /** A gallery's pictures, each with its caption; the comics (m/bzmh) have no captions. */
    private static String dwList(Gallery g) {
        StringBuilder sb = new StringBuilder("<h1>" + g.title + "</h1>\n");
        for (int n = 1; n <= g.count; n++) {
            sb.append("<div class=\"pic-box\"><img src=\"").append(g.pic("pic", n)).append("\">");
            if (!g.cat.equals("m/bzmh")) {
                sb.append("<p class=\"comment\">").append(g.title).append("（").append(n).append("/")
                        .append(g.count).append("）</p>");
            }
            sb.append("</div>\n");
        }
        return page(g.title, sb.toString());
    }

    private static String jipinge(String path) {
        List<Gallery> all = in(NH, "neihantu");
        int pages = (all.size() + NH_PAGE - 1) / NH_PAGE;
        Matcher m = Pattern.compile("/neihantu/(?:index|list_(\\d+))\\.html").matcher(path);
        if (m.matches()) {
            int n = m.group(1) == null ? 1 : Integer.parseInt(m.group(1));
            if (n < 1 || n > pages) {
                return null;
            }
            StringBuilder sb = new StringBuilder("<div class=\"tLMode2b\"><ul>\n");
            for (Gallery g : slice(all, (n - 1) * NH_PAGE, n * NH_PAGE)) {
                sb.append("<li>").append(link(g, " class=\"pic\"", img(g))).append("<p>").append(g.title).append("</p></li>\n");
            }
            return page("内涵图", sb.append("</ul></div>\n<div class=\"pages\"><a id=\"pre_page\" href=\"")
                    .append(nhList(Math.max(1, n - 1))).append("\">上一页</a><a id=\"nex_page\" href=\"")
                    .append(nhList(Math.min(pages, n + 1))).append("\">下一页</a></div>").toString());
        }
        m = Pattern.compile("/neihantu/(\\d+)\\.html").matcher(path);
        Gallery g = m.matches() ? find(NH, "neihantu", m.group(1)) : null;
        if (g == null) {
            return null;
        }
        int i = all.indexOf(g);
        // The first picture has no previous page: the site links an api.php script, which the app skips.
        String prev = i > 0 ? all.get(i - 1).href() : "http://" + NH + "/plus/api.php?prev=" + g.id;
        String next = i + 1 < all.size() ? " onclick=\"javascript:location.href='" + all.get(i + 1).href() + "'\"" : "";
        return page(g.title, "<h1>" + g.title + "</h1>\n<p style=\"text-align:center\">这张图的内涵你看懂了吗？——" + g.title
                + "</p>\n<div id=\"content\"" + next + "><img src=\"" + g.pic("pic", 1) + "\" alt=\"" + g.title
                + "\"></div>\n<a id=\"focus01\" href=\"" + prev + "\">上一张</a>");
    }

    private static String nhList(int n) {
        return n == 1 ? "/neihantu/index.html" : "/neihantu/list_" + n + ".html";
    }

    private static String mmIndex() {
        StringBuilder rec = new StringBuilder("<div id=\"recshowBox\">\n");
        StringBuilder rows = new StringBuilder("<div class=\"c_box\"><div class=\"c_inner\">\n");
        for (String cat : cats(MM)) {
            Gallery first = in(MM, cat).get(0);
            rec.append(link(first, "", "<img src=\"" + first.thumb() + "\">")).append("\n");
            rows.append("<ul>\n").append(items(slice(in(MM, cat), 0, 6), false)).append("</ul>\n");
        }
        return page("22MM", rec.append("</div>\n").append(rows).append("</div></div>").toString());
    }

    private static String mnIndex() {
        StringBuilder rec = new StringBuilder("<div id=\"recshowBox\">\n");
        List<Gallery> newest = new ArrayList<>();
        for (String cat : cats(MN)) {
            Gallery first = in(MN, cat).get(0);
            rec.append(link(first, "", "<img src=\"" + first.thumb() + "\">")).append("\n");
            newest.addAll(slice(in(MN, cat), 1, 3));
        }
        return page("美女私房照", rec + "</div>\n<div class=\"c_box\"><div class=\"c_inner\">\n<ul>\n" + items(newest, false)
                + "</ul>\n<ul>\n" + items(slice(in(MN, "qiaopi"), 0, 6), false) + "</ul>\n</div></div>\n"
                + "<div class=\"imgbox fRight\"><ul>\n" + items(slice(in(MN, "qingchun"), 0, 6), true) + "</ul></div>\n"
                + "<div class=\"imgbox fLeft\"><ul>\n" + items(slice(in(MN, "yangguang"), 0, 6), true) + "</ul></div>");
    }

    /** Category pages (dir/cat/, dir/cat/index_N.html) and gallery pages (dir/cat/id.html, id-k.html). */
    private static String categoryOrGallery(String site, String dir, String path) {
        Matcher m = Pattern.compile("/" + dir + "/(\\w+)/(?:index(?:_(\\d+))?\\.html)?").matcher(path);
        if (m.matches()) {
            List<Gallery> gs = in(site, m.group(1));
            int n = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
            int pages = (gs.size() + MORE_PAGE - 1) / MORE_PAGE;
            if (n < 1 || n > pages) {
                return null;
            }
            String base = "http://" + site + "/" + dir + "/" + m.group(1) + "/";
            String pager = (n > 1 ? "<a href=\"" + base + (n == 2 ? "" : "index_" + (n - 1) + ".html") + "\">上一页</a>" : "")
                    + (n < pages ? "<a href=\"" + base + "index_" + (n + 1) + ".html\">下一页</a>" : "");
            String name = NAMES.get(site + "/" + m.group(1));
            List<Gallery> items = slice(gs, (n - 1) * MORE_PAGE, n * MORE_PAGE);
            return page(name, site.equals(MM) ? mmCategory(gs.size(), items, pager) : mnCategory(name, gs.size(), items, pager));
        }
        m = Pattern.compile("/" + dir + "/(\\w+)/(\\d+)(?:-(\\d+))?\\.html").matcher(path);
        Gallery g = m.matches() ? find(site, m.group(1), m.group(2)) : null;
        int k = g == null || m.group(3) == null ? 1 : Integer.parseInt(m.group(3));
        if (g == null || k > g.count || (m.group(3) != null && k < 2)) {
            return null;
        }
        String file = g.id + ".html";
        String box = site.equals(MM) ? "id=\"box-inner\"" : "class=\"box_inner\"";
        return page(g.title, "<h1>" + g.title + "</h1>\n<div class=\"ShowPage\"><strong>" + k + "/" + g.count + "</strong> "
                + "<a href=\"" + (k <= 2 ? file : file.replace(".html", "-" + (k - 1) + ".html")) + "\">上一页</a> "
                + "<a href=\"" + file.replace(".html", "-" + Math.min(k + 1, g.count) + ".html") + "\">下一页</a></div>\n"
                + "<div " + box + "><script type=\"text/javascript\">var arrayImg=new Array(); arrayImg[0]=\""
                + g.pic("big", k) + "\";</script></div>");
    }

    private static String mmCategory(int total, List<Gallery> items, String pager) {
        StringBuilder sb = new StringBuilder("<div class=\"c_box\"><div class=\"c_inner\">\n<ul class=\"sub_nav\">");
        cats(MM).forEach(c -> sb.append("<li><a href=\"http://").append(MM).append("/mm/").append(c).append("/\">")
                .append(NAMES.get(MM + "/" + c)).append("</a></li>"));
        sb.append("</ul>\n");
        for (int i = 0; i < items.size(); i += MM_ROW) {
            sb.append("<ul>\n").append(items(slice(items, i, i + MM_ROW), false)).append("</ul>\n");
        }
        return sb.append("</div></div>\n<div class=\"showPage\"><span>共").append(total).append("套</span>")
                .append(pager).append("</div>").toString();
    }

    private static String mnCategory(String name, int total, List<Gallery> items, String pager) {
        StringBuilder week = new StringBuilder("<div class=\"week\"><h3>本周推荐</h3><ul>\n");
        List<String> cats = cats(MN);
        for (int i = 0; i < cats.size(); i++) {
            Gallery g = in(MN, cats.get(i)).get(0);
            week.append("<li>").append(link(g, " id=\"week" + (i + 1) + "\"", img(g))).append("</li>\n");
        }
        return "<h2 class=\"title fColor\">" + name + " <small>共" + total + "套</small></h2>\n" + week
                + "</ul></div>\n<div class=\"list\"><ul>\n" + items(items, false) + "</ul></div>\n<div class=\"page\">" + pager + "</div>";
    }
}
