// The build's Android step (run by exec-maven-plugin in generate-sources, with plain `java`):
// unpacks the AARs onto the class paths, makes their resources readable to Debian's aapt v1,
// runs aapt over the app's and the libraries' resources, writes the R classes from its R.txt,
// and writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    /**
     * root is the process working directory, fixed when the class loads, so the step must run from
     * the project directory: every src/main path resolves against it.
     */
    static Path target, root = Paths.get("").toAbsolutePath();
    /**
     * The framework resource package given as args[1]; aapt links against it with -I, and
     * readFrameworkNames dumps it.
     */
    static String frameworkRes;
    /**
     * Filled once by readFrameworkNames, and main calls that before any libraryRes, so the
     * rewrites see the full set.
     */
    static final Set<String> frameworkNames = new HashSet<>(); // "attr/name", "style/name", ...

    /**
     * args[0] is the build output directory and args[1] the framework package. The steps run in a
     * fixed order: unpack, read framework names, prepare res dirs, run aapt, write the R classes,
     * then the Robolectric config.
     */
    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]).toAbsolutePath();
        frameworkRes = args[1];
        List<Path> mainAars = list(target.resolve("aars/main"), ".aar");
        // A test AAR whose file name matches a main one is not unpacked again, because its classes
        // already land in classes.
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        // LinkedHashMap keeps the sorted AAR order, which becomes the library -S order. Test-only
        // AARs contribute classes only, with no resources or R class.
        Map<String, Path> unpacked = new LinkedHashMap<>();
        for (Path aar : mainAars) unpacked.put(aar.getFileName().toString(), unpackAar(aar, classes));
        for (Path aar : list(target.resolve("aars/test"), ".aar"))
            if (!mainNames.contains(aar.getFileName().toString())) unpackAar(aar, testClasses);
        readFrameworkNames();
        List<Path> resDirs = new ArrayList<>();
        // The app's res goes first. aapt favours earlier -S directories, so an app resource
        // overrides a library one of the same name.
        resDirs.add(appRes());
        Map<String, Path> libraryPackages = new TreeMap<>(); // package -> R.txt (several AARs may share one)
        // TreeMap keys R classes by package. AARs sharing a package add their R.txt files to one
        // list, and those merge into one R class.
        Map<String, List<Path>> packageSymbols = new TreeMap<>();
        for (Path dir : unpacked.values()) {
            Path res = dir.resolve("res");
            // An AAR with an empty or absent res adds no -S directory.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) resDirs.add(libraryRes(dir.getFileName().toString(), res));
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            Path rtxt = dir.resolve("R.txt");
            // An AAR without a manifest package or without an R.txt gets no R class of its own.
            if (pkg != null && Files.exists(rtxt)) packageSymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rtxt);
        }
        // This directory receives aapt's R.txt and java output, and later missing-symbols.txt.
        Path rtxtDir = target.resolve("aapt");
        Files.createDirectories(rtxtDir);
        // -f overwrites old output and -m makes package directories under -J. --auto-add-overlay
        // lets later -S directories add resources the earlier ones lack, rather than failing on
        // them.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", root.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = root.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-J", rtxtDir.resolve("java").toString(), "--output-text-symbols", rtxtDir.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // aapt needs the -J directory to exist before it starts.
        Files.createDirectories(rtxtDir.resolve("java"));
        // inheritIO puts aapt's messages in the build log. A nonzero exit stops the build before
        // stale R classes are written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // One aapt run assigned ids for the app and every library, so its R.txt holds the only ids
        // the R classes may use.
        writeRClasses(rtxtDir.resolve("R.txt"), packageSymbols);
        // The config is written into classes so that it is on the test class path as a resource.
        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + root.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=cc.quarovo.vpager\n");
    }

    // ---- AARs ----------------------------------------------------------------------------

    static Path unpackAar(Path aar, Path classesDir) throws IOException {
        // Example: appcompat-1.2.0.aar becomes appcompat-1.2.0, which names both the unpack
        // directory and the marker.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar/" + name);
        Path stamp = dir.resolve(".unpacked");
        // The AAR is unpacked again when either marker is missing. That covers a wiped class
        // directory even when the unpacked copy is still there. Only the markers are checked.
        if (!Files.exists(stamp) || !Files.exists(classesDir.resolve(".aar-" + name))) {
            // Clears any half-finished earlier unpack so no leftover files mix in.
            deleteTree(dir);
            unzip(Files.newInputStream(aar), dir, n -> true);
            Path jar = dir.resolve("classes.jar");
            // Jar classes go straight into the shared class directory. When jars share an entry,
            // REPLACE_EXISTING lets the later one win.
            if (Files.exists(jar)) unzip(Files.newInputStream(jar), classesDir, AndroidPrep::keepClassEntry);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs))
                for (Path j : list(libs, ".jar")) unzip(Files.newInputStream(j), classesDir, AndroidPrep::keepClassEntry);
            Files.createDirectories(classesDir);
            // The markers are written last, so an interrupted unpack is redone on the next run.
            Files.writeString(classesDir.resolve(".aar-" + name), "");
            Files.writeString(stamp, "");
        }
        return dir;
    }

    /**
     * Every jar's module-info, manifest and signature files would land on the same paths in the
     * shared directory, so they are skipped. META-INF/CERT.RSA is dropped, but META-INF/services/x
     * is kept, because the pattern matches only direct children of META-INF.
     */
    static boolean keepClassEntry(String n) {
        return !n.endsWith("module-info.class") && !n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)") && !n.equals("META-INF/MANIFEST.MF");
    }

    /**
     * Directory entries are skipped, since file paths create their parents. Closing the
     * ZipInputStream also closes the given stream.
     */
    static void unzip(InputStream in, Path dir, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                Path f = dir.resolve(e.getName()).normalize();
                // An entry such as ../x normalizes outside dir and is skipped, so files land only
                // under dir.
                if (!f.startsWith(dir)) continue;
                Files.createDirectories(f.getParent());
                Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Takes the first package="..." anywhere in the text. It returns null when the file or the
     * attribute is absent.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // ---- resources -----------------------------------------------------------------------

    static void readFrameworkNames() throws Exception {
        // stderr is merged into stdout so neither pipe fills and blocks aapt. The exit code is not
        // checked: a failed dump leaves the set empty, and refsKnown then rejects every android:
        // reference.
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes).redirectErrorStream(true).start();
        // Example: "spec resource 0x… android:style/Theme.Material: flags…" adds
        // "style/Theme.Material".
        Pattern spec = Pattern.compile("spec resource 0x\\w+ android:(\\w+)/(\\S+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String l; (l = r.readLine()) != null; ) {
                Matcher m = spec.matcher(l);
                if (m.find()) frameworkNames.add(m.group(1) + "/" + m.group(2));
            }
        }
        // Waits only after the output is fully read, so aapt never blocks on a full pipe.
        p.waitFor();
    }

    /** The app's res, with navigation graphs compiled as xml (aapt v1 has no navigation type). */
    static Path appRes() throws IOException {
        // Unlike the library copies, the app's res is rebuilt on every run.
        Path src = root.resolve("src/main/res"), out = target.resolve("app-res");
        deleteTree(out);
        // A missing src/main/res still yields an empty directory, so -S gets a real path.
        if (!Files.isDirectory(src)) { Files.createDirectories(out); return out; }
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                // Converting to forward slashes lets the prefix checks work on Windows paths too.
                String rel = src.relativize(f).toString().replace('\\', '/');
                // navigation/main.xml becomes xml/main.xml. A qualified folder such as
                // navigation-v21 lacks the "navigation/" prefix and is copied unchanged.
                if (rel.startsWith("navigation/")) rel = "xml/" + rel.substring("navigation/".length());
                Path d = out.resolve(rel);
                Files.createDirectories(d.getParent());
                // Every xml file has "@navigation/x" references turned into "@xml/x" to match the
                // moved files. Other files are copied byte for byte.
                if (rel.endsWith(".xml")) Files.writeString(d, Files.readString(f).replace("@navigation/", "@xml/"));
                else Files.copy(f, d);
            }
        }
        return out;
    }

    /**
     * Example: "values-v31" and "values-night-v30" both match, giving 31 and 30.
     */
    static final Pattern QUALIFIED_VERSION = Pattern.compile("-v(\\d+)(-|$)");

    /** A library's res rewritten into what aapt v1 and API 29's framework accept. */
    static Path libraryRes(String name, Path res) throws IOException {
        // The stamp sits beside out, not inside it, so deleteTree(out) never removes it. Once
        // stamped, output is reused even if frameworkRes changes.
        Path out = target.resolve("aar-res/" + name);
        Path stamp = target.resolve("aar-res/" + name + ".done");
        if (Files.exists(stamp)) return out;
        deleteTree(out);
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        // All macro definitions are gathered before any file is rewritten, because a reference may
        // sit in any file. When two files define one name, the later one in walk order wins.
        for (Path f : files)
            if (f.getParent().getFileName().toString().startsWith("values")) {
                Matcher m = macro.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).strip());
            }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            Matcher v = QUALIFIED_VERSION.matcher(folder);
            // Folders for API 30 and above are dropped whole: values-v31 is skipped, while
            // values-v29 is kept.
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
            Path d = out.resolve(res.relativize(f).toString());
            Files.createDirectories(d.getParent());
            if (!f.toString().endsWith(".xml")) { Files.copy(f, d); continue; }
            String text = Files.readString(f);
            // Each pass replaces only two forms: "@macro/m" directly before a closing tag, and a
            // fully quoted "@macro/m" attribute value. Up to five passes resolve macros whose
            // values name other macros.
            for (int i = 0; i < 5 && text.contains("@macro/"); i++)
                for (Map.Entry<String, String> e : macros.entrySet()) text = text.replace("@macro/" + e.getKey() + "<", e.getValue() + "<").replace("\"@macro/" + e.getKey() + "\"", "\"" + e.getValue() + "\"");
            text = folder.startsWith("values") ? rewriteValues(text) : rewriteFile(text);
            if (text != null) Files.writeString(d, text);
        }
        // The stamp is written after every file, so a partial output is redone next time.
        Files.writeString(stamp, "");
        return out;
    }

    static boolean frameworkHas(String type, String name) { return frameworkNames.contains(type + "/" + name); }

    static final Pattern ANDROID_REF = Pattern.compile("[@?]\\*?android:(?:(\\w+)/)?([\\w.]+)");

    /** True when every android: reference in s names something API 29's framework has. */
    static boolean refsKnown(String s) {
        Matcher m = ANDROID_REF.matcher(s);
        while (m.find()) {
            String type = m.group(1) == null ? "attr" : m.group(1);
            if (!frameworkHas(type, m.group(2))) return false;
        }
        return true;
    }

    static String rewriteFile(String text) {
        // Turning every quoted "@id/" into "@+id/" makes aapt create ids that a library only
        // references.
        text = text.replaceAll("\"@id/", "\"@+id/");
        // attributes naming an android: attr or resource that API 29 lacks are left out
        return keepKnown(text, "\\s+android:(\\w+)=\"([^\"]*)\"", true);
    }

    /**
     * Drops each match of pattern whose value (group 2) names what API 29 lacks, or, with
     * androidAttr, whose group 1 is an android: attr API 29 lacks.
     */
    static String keepKnown(String text, String pattern, boolean androidAttr) {
        // quoteReplacement keeps a kept match literal even when it contains $ or \. A dropped
        // attribute match also takes its leading whitespace, so no blank gap is left behind.
        Matcher m = Pattern.compile(pattern).matcher(text);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            boolean ok = (!androidAttr || frameworkHas("attr", m.group(1))) && refsKnown(m.group(2));
            m.appendReplacement(b, ok ? Matcher.quoteReplacement(m.group()) : "");
        }
        m.appendTail(b);
        return b.toString();
    }

    static String rewriteValues(String text) {
        // <macro> definitions are removed after substitution, since aapt v1 does not know the
        // element.
        text = text.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
        // The self-closing and the empty <id> forms both become the same id item. An <id> with
        // content is left as it is.
        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        text = text.replaceAll("<id name=\"([^\"]+)\">\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // Only percentage values match: "50%" or "50%p" becomes a fraction item, while "12dp" is
        // untouched.
        text = text.replaceAll("<dimen name=\"([^\"]+)\">([-\\d.]+%p?)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        // style items and other entries naming what API 29 lacks
        text = keepKnown(text, "<item name=\"android:(\\w+)\"[^>]*>([^<]*)</item>", true);
        text = keepKnown(text, "<item name=\"([\\w.:]+)\"[^>]*>([^<]*)</item>", false);
        text = rewriteStyleables(text);
        text = rewriteStrings(text);
        return text;
    }

    static String rewriteStyleables(String text) {
        // DOTALL lets a styleable span lines. The lazy .*? stops at the first closing tag, so each
        // styleable is handled on its own.
        Matcher m = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(text);
        StringBuilder b = new StringBuilder();
        // Matches both a self-closing attr and one with an enum or flag body.
        Pattern attr = Pattern.compile("<attr\\s[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            Matcher a = attr.matcher(m.group(2));
            StringBuilder inner = new StringBuilder();
            while (a.find()) {
                String n = a.group(1), whole = a.group();
                // Only the first attr of a name within one styleable is kept. An android: attr is
                // cut down to a bare reference, so <attr name="android:textColor" format="color"/>
                // becomes <attr name="android:textColor"/>, and it is dropped if the framework
                // lacks it.
                boolean keep = seen.add(n);
                if (n.startsWith("android:")) {
                    // 8 is the length of "android:".
                    keep &= frameworkHas("attr", n.substring(8));
                    whole = "<attr name=\"" + n + "\"/>";
                }
                a.appendReplacement(inner, keep ? Matcher.quoteReplacement(whole) : "");
            }
            a.appendTail(inner);
            m.appendReplacement(b, Matcher.quoteReplacement(m.group(1) + inner + m.group(3)));
        }
        m.appendTail(b);
        return b.toString();
    }

    static String rewriteStrings(String text) {
        // Matches a <string> or <item> with a text-only body. The \2 backreference makes the
        // closing tag match the opening one.
        Matcher m = Pattern.compile("(<(string|item)( [^>]*)?>)([^<]*)(</\\2>)").matcher(text);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            String body = m.group(4);
            // <item> bodies are left alone unless the file contains <plurals> somewhere. In such a
            // file, every item is treated like a string.
            if (m.group(2).equals("item") && !text.contains("<plurals")) { m.appendReplacement(b, Matcher.quoteReplacement(m.group())); continue; }
            // In an unquoted body, unescaped apostrophes get a backslash: don't becomes don\'t,
            // while \' stays as it is. A wholly quoted body keeps its apostrophes.
            if (!(body.startsWith("\"") && body.endsWith("\""))) body = body.replaceAll("(?<!\\\\)'", "\\\\'");
            // Only specifiers without a position index are counted. "%s of %d" becomes "%1$s of
            // %2$d", a single "%s" stays, and "%%" never matches. aapt v1 rejects several
            // non-positional specifiers in one string.
            Matcher f = Pattern.compile("%(?!\\d+\\$)([-#+ 0,(]*\\d*(?:\\.\\d+)?[sdfxXcoegb])").matcher(body);
            List<String> found = new ArrayList<>();
            while (f.find()) found.add(f.group());
            if (found.size() > 1) {
                StringBuilder nb = new StringBuilder();
                f.reset();
                int i = 1;
                while (f.find()) f.appendReplacement(nb, Matcher.quoteReplacement("%" + (i++) + "$" + f.group(1)));
                f.appendTail(nb);
                body = nb.toString();
            }
            m.appendReplacement(b, Matcher.quoteReplacement(m.group(1) + body + m.group(5)));
        }
        m.appendTail(b);
        return b.toString();
    }

    // ---- R classes -----------------------------------------------------------------------

    record Sym(String kind, String type, String name, String value) {}

    /**
     * Example lines are "int id title 0x7f0b0001" and "int[] styleable Foo { 0x1, 0x2 }". The
     * split limit of 4 keeps the spaced array value whole. Shorter lines are skipped.
     */
    static List<Sym> readRTxt(Path f) throws IOException {
        List<Sym> out = new ArrayList<>();
        for (String l : Files.readAllLines(f)) {
            String[] parts = l.split(" ", 4);
            if (parts.length == 4) out.add(new Sym(parts[0], parts[1], parts[2], parts[3].strip()));
        }
        return out;
    }

    static void writeRClasses(Path rtxt, Map<String, List<Path>> packageSymbols) throws IOException {
        List<Sym> all = new ArrayList<>(readRTxt(rtxt));
        Map<String, Sym> byKey = new LinkedHashMap<>();
        for (Sym s : all) byKey.put(s.type + "/" + s.name, s);
        // navigation graphs are compiled as xml: R.navigation.x is R.xml.x
        Path nav = root.resolve("src/main/res/navigation");
        if (Files.isDirectory(nav))
            for (Path f : list(nav, ".xml")) {
                String n = f.getFileName().toString().replaceAll("\\.xml$", "");
                Sym x = byKey.get("xml/" + n);
                // The alias reuses the xml entry's value, so R.navigation.main equals R.xml.main.
                if (x != null) { Sym s = new Sym("int", "navigation", n, x.value); all.add(s); byKey.put("navigation/" + n, s); }
            }
        // androidx.core reads ColorStateListItem_android_lStar: API 29 lacks android:lStar (0x01010647)
        Sym csl = byKey.get("styleable/ColorStateListItem");
        if (csl != null && !byKey.containsKey("styleable/ColorStateListItem_android_lStar")) {
            // Trace: "{ 0x1, 0x2 }" loses its brace to give "{ 0x1, 0x2". Two comma-separated
            // values give n=2, so the array becomes "{ 0x1, 0x2, <id> }" and the index is 2, the
            // new last slot. An empty "{ }" gives n=0, "{ <id> }" and index 0.
            String v = csl.value.replaceAll("\\s*}\\s*$", "").strip();
            int n = v.replace("{", "").isBlank() ? 0 : v.replace("{", "").split(",").length;
            Sym arr = new Sym("int[]", "styleable", "ColorStateListItem", v + (n > 0 ? ", " : " ") + "0x01010647 }");
            Sym idx = new Sym("int", "styleable", "ColorStateListItem_android_lStar", String.valueOf(n));
            // The array is replaced in place so its position in all is kept. Updating byKey lets
            // library R classes copy the extended array.
            all.set(all.indexOf(csl), arr); byKey.put("styleable/ColorStateListItem", arr);
            all.add(idx); byKey.put("styleable/ColorStateListItem_android_lStar", idx);
        }
        Path out = target.resolve("generated-sources/r");
        // Cleared on every run so a package that is gone leaves no stale R.java. The app's R gets
        // final fields.
        deleteTree(out);
        writeR(out, "cc.quarovo.vpager", all, true);
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, List<Path>> e : packageSymbols.entrySet()) {
            // The app's own package was already written from the full symbol list.
            if (e.getKey().equals("cc.quarovo.vpager")) continue;
            Map<String, Sym> syms = new LinkedHashMap<>();
            for (Path f : e.getValue())
                for (Sym s : readRTxt(f)) {
                    // A library's R.txt supplies only names; each value comes from the merged
                    // R.txt.
                    Sym real = byKey.get(s.type + "/" + s.name);
                    if (real == null) {
                        missing.add(e.getKey() + ":" + s.type + "/" + s.name);
                        // Placeholders are "{ }" for arrays, -1 for styleable indexes and 0
                        // otherwise. Each one is listed as "pkg:type/name".
                        real = new Sym(s.kind, s.type, s.name, s.kind.equals("int[]") ? "{ }" : s.type.equals("styleable") ? "-1" : "0");
                    }
                    // Keying by type/name emits a symbol once even when several R.txt files of one
                    // package list it.
                    syms.put(s.type + "/" + s.name, real);
                }
            writeR(out, e.getKey(), new ArrayList<>(syms.values()), false);
        }
        // Written on every run, even when empty, so the list always matches the latest run.
        Files.write(target.resolve("aapt/missing-symbols.txt"), missing);
    }

    static void writeR(Path out, String pkg, List<Sym> syms, boolean isFinal) throws IOException {
        // Nested classes come out sorted by type name. Symbols within a type keep their list
        // order.
        Map<String, List<Sym>> byType = new TreeMap<>();
        for (Sym s : syms) byType.computeIfAbsent(s.type, k -> new ArrayList<>()).add(s);
        StringBuilder b = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        String fin = isFinal ? "final " : "";
        for (Map.Entry<String, List<Sym>> e : byType.entrySet()) {
            b.append("  public static final class ").append(e.getKey()).append(" {\n");
            for (Sym s : e.getValue())
                b.append("    public static ").append(fin).append(s.kind).append(' ').append(s.name).append(" = ")
                        .append(s.kind.equals("int[]") ? "new int[] " : "").append(s.value).append(";\n");
            b.append("  }\n");
        }
        b.append("}\n");
        Path f = out.resolve(pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, b.toString());
    }

    // ---- files ---------------------------------------------------------------------------

    static List<Path> list(Path dir, String suffix) throws IOException {
        // A missing directory gives an empty list. Sorting by full path fixes the order on every
        // file system.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList()); }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order deletes children before their directories.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
