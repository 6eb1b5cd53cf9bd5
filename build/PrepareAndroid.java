/*
 * Runs in a fixed order: copySources mirrors the Java sources, then unpackAar fills the class
 * folders and collects what the link needs. That is the libraries map, from package to R.txt, and
 * the resDirs list of -S folders. aapt then links those folders into the app's R and one combined
 * R.txt, and writeLibraryR reads that file to give each library an R holding the linked values.
 * Test AARs add classes only. Any failure throws and ends the step.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's Android step, run by the pom in generate-sources (java PrepareAndroid.java BASEDIR EXCLUDES):
 * copies the sources of the build to target/src-main (less the excluded paths), unpacks each AAR's classes
 * into target/classes (test AARs into target/test-classes) and its res into target/aar-res, links the
 * resources with Debian's aapt into target/resources.ap_ with R for the app, and writes each library's R
 * from its R.txt with the linked values.
 */
public class PrepareAndroid {
    /**
     * Passed to aapt with -I, so references to framework resources and android: attributes resolve
     * against it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        // The optional second argument is a comma list of prefixes relative to src/main/java,
        // written with '/', and blanks are dropped. Matching is by plain prefix, so "com/a" drops
        // com/a/X.java and also com/ab/Y.java.
        List<String> excludes = Arrays.stream(args.length > 1 ? args[1].split(",") : new String[0])
                .map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        copySources(base.resolve("src/main/java"), target.resolve("src-main"), excludes);

        Map<String, Path> libraries = new LinkedHashMap<>(); // package -> R.txt
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(base.resolve("src/main/res"));
        // Sorted order makes unpacking repeatable; a class path present in two AARs ends up with
        // the later AAR's bytes.
        for (Path aar : list(target.resolve("aars"))) {
            unpackAar(aar, target.resolve("classes"), target.resolve("aar-res"), libraries, resDirs);
        }
        for (Path aar : list(target.resolve("aars-test"))) {
            // A null res root makes unpackAar skip res, R.txt and the manifest, so the null map
            // and list are never used.
            unpackAar(aar, target.resolve("test-classes"), null, null, null);
        }

        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("r-symbols");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // -m creates package folders under -J, and --auto-add-overlay lets library resources the
        // app does not declare be added instead of rejected.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", symbols.toString()));
        for (Path dir : resDirs) {
            if (Files.isDirectory(dir)) {
                cmd.add("-S");
                cmd.add(dir.toString());
            }
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // A non-zero exit stops here, before writeLibraryR could read a symbols file left by an
        // earlier run.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        writeLibraryR(symbols.resolve("R.txt"), libraries, gen);
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static void copySources(Path from, Path to, List<String> excludes) throws IOException {
        Set<Path> kept = new HashSet<>();
        // Files.walk throws if src/main/java is missing; the iterator cast lets for-each run
        // inside try-with-resources.
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                String rel = from.relativize(f).toString().replace(File.separatorChar, '/');
                if (excludes.stream().anyMatch(rel::startsWith)) continue;
                Path out = to.resolve(rel);
                kept.add(out);
                // Equal size and modification time mean the file is unchanged, so it is not
                // copied. This works because COPY_ATTRIBUTES below gives each copy its source's
                // time.
                if (Files.exists(out) && Files.getLastModifiedTime(out).equals(Files.getLastModifiedTime(f))
                        && Files.size(out) == Files.size(f)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        // Files no longer kept, such as removed or newly excluded sources, are deleted; folders
        // left empty remain.
        if (Files.isDirectory(to)) {
            try (Stream<Path> s = Files.walk(to)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    if (!kept.contains(f)) Files.delete(f);
                }
            }
        }
    }

    static void unpackAar(Path aar, Path classes, Path resRoot, Map<String, Path> libraries, List<Path> resDirs)
            throws IOException {
        // Only a trailing .aar is stripped: lib-1.0.aar gives the folder lib-1.0.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path res = resRoot == null ? null : resRoot.resolve(name);
        boolean hasRes = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        unpackJar(in, classes);
                    }
                } else if (res != null && n.startsWith("res/")) {
                    hasRes = true;
                    // res/values/values.xml lands at aar-res/<name>/res/values/values.xml, inside
                    // the folder added to resDirs below.
                    Path out = res.resolve(n);
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // XML goes through fixXml as UTF-8 text; images and other files are copied
                    // byte for byte.
                    if (n.endsWith(".xml")) data = fixXml(n, new String(data, StandardCharsets.UTF_8))
                            .getBytes(StandardCharsets.UTF_8);
                    Files.write(out, data);
                } else if (res != null && n.equals("R.txt")) {
                    Files.createDirectories(res);
                    Files.write(res.resolve("R.txt"), zip.getInputStream(e).readAllBytes());
                } else if (res != null && n.equals("AndroidManifest.xml")) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) {
                        Files.createDirectories(res);
                        Files.writeString(res.resolve("package.txt"), m.group(1));
                    }
                }
            }
        }
        // Checks files on disk, so both must exist; files left by an earlier run of the same AAR
        // name count too.
        if (res != null && Files.exists(res.resolve("package.txt")) && Files.exists(res.resolve("R.txt"))) {
            libraries.put(Files.readString(res.resolve("package.txt")), res.resolve("R.txt"));
        }
        if (hasRes) resDirs.add(res.resolve("res"));
    }

    static void unpackJar(InputStream in, Path classes) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Jar manifests are skipped; any other entry with the same path in two jars keeps the
            // last one written.
            if (e.isDirectory() || e.getName().startsWith("META-INF/MANIFEST")) continue;
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.write(out, zin.readAllBytes());
        }
    }

    /** What aapt v1 rejects in newer AARs. */
    static String fixXml(String name, String xml) {
        // <id name="x" /> becomes <item type="id" name="x"/>.
        if (name.startsWith("res/values")) {
            xml = xml.replaceAll("<id name=(\"[^\"]*\")\\s*/>", "<item type=\"id\" name=$1/>");
            // Drops the format from a redeclared android: attribute: <attr name="android:textSize"
            // format="dimension"/> becomes <attr name="android:textSize"/>.
            xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            xml = xml.replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
        } else if (name.startsWith("res/layout")) {
            // "@id/title" becomes "@+id/title", so aapt creates the id rather than requiring it to
            // be declared elsewhere.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    static void writeLibraryR(Path symbolsFile, Map<String, Path> libraries, Path gen) throws IOException {
        Map<String, String> values = new HashMap<>(); // "type name" -> the rest of the symbols line
        for (String line : Files.readAllLines(symbolsFile)) {
            // "int string app_name 0x7f0b0001" stores key "string app_name" with value "int
            // 0x7f0b0001"; shorter lines are ignored.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) values.put(parts[1] + " " + parts[2], parts[0] + " " + parts[3]);
        }
        // Skipped because aapt already wrote the app's R under the -J folder.
        String app = "com.torberio.usbd";
        for (Map.Entry<String, Path> lib : libraries.entrySet()) {
            if (lib.getKey().equals(app)) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(lib.getValue())) {
                String[] parts = line.split(" ", 4);
                if (parts.length < 4) continue;
                String v = values.get(parts[1] + " " + parts[2]);
                // Symbols the link did not produce are left out of the library's R.
                if (v == null) continue;
                String[] tv = v.split(" ", 2);
                // For int[], "{ 0x1, 0x2 }" loses its braces, is trimmed to "0x1, 0x2" and is
                // rewrapped as a Java array initializer.
                String value = tv[0].equals("int[]") ? "{ " + tv[1].replaceAll("[{}]", "").trim() + " }" : tv[1];
                types.computeIfAbsent(parts[1], k -> new StringBuilder())
                        .append("    public static final ").append(tv[0]).append(' ').append(parts[2])
                        .append(" = ").append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
                src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue())
                        .append("  }\n");
            }
            src.append("}\n");
            Path out = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src);
        }
    }
}
