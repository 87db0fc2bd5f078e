#!/usr/bin/env python3
"""Android resource step of the Maven build (run by exec-maven-plugin at generate-sources).

Usage: android_resources.py TARGET_DIR

1. Unpacks the AARs that maven-dependency-plugin copied to TARGET/aars/main (and aars/test):
   their classes.jar and libs/*.jar go to TARGET/classes (test-only ones to TARGET/test-classes).
2. Compiles each AAR's res/ and src/main/res with Debian's aapt2 (material's <macro>
   resources, which that aapt2 does not know, are expanded first).
3. Fills ${applicationId} into the manifest and links them
   against TARGET/link/android-link.jar into TARGET/resources.ap_, giving every
   resource named in the committed R.java files the id written there (--stable-ids), and fails
   when the linked ids differ from the committed ones.
4. Writes one R class per library (TARGET/generated-sources/r) with the linked values, and the
   Robolectric test config (com/android/tools/test_config.properties).
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1])
APP_PACKAGE = "com.ixvotix.app"
COMMITTED_R = {
    APP_PACKAGE: "src/main/java/com/ixvotix/app/R.java",
    "androidx.recyclerview": "src/main/java/androidx/recyclerview/R.java",
    "androidx.navigation.common": "src/main/java/androidx/navigation/common/R.java",
}
FIELD = re.compile(r"public static int (\w+) = (0x[0-9a-fA-F]+|\d+);")
ARRAY = re.compile(r"public static int\[\] (\w+) = \{([^}]*)\};", re.S)
CLASS = re.compile(r"public static final class (\w+) \{(.*?)\n\t\}", re.S)


def run(*cmd):
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit("failed: %s\n%s%s" % (" ".join(cmd), result.stdout, result.stderr))


def unpack_jars(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                tmp = os.path.join(TARGET, "aar-tmp.jar")
                with open(tmp, "wb") as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(tmp) as jar:
                    for entry in jar.namelist():
                        if entry.endswith("/") or entry.upper().startswith("META-INF/MANIFEST"):
                            continue
                        jar.extract(entry, dest)
                os.remove(tmp)


def expand_macros(res_dir):
    """Replaces each @macro/NAME by its value and drops the <macro> elements."""
    macro = re.compile(r'<macro name="([^"]+)">(.*?)</macro>\s*', re.S)
    files = glob.glob(os.path.join(res_dir, "**", "*.xml"), recursive=True)
    values = {}
    for path in files:
        with open(path, encoding="utf-8") as f:
            values.update(dict(macro.findall(f.read())))
    for path in files:
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = macro.sub("", text)
        while "@macro/" in new:
            new = re.sub(r"@macro/([\w.]+)", lambda m: values[m.group(1)], new)
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)


def library(aar):
    """Unpacks an AAR's resources; returns (package, R.txt path or None, compiled res zip or None)."""
    name = os.path.basename(aar)[:-4]
    out = os.path.join(TARGET, "aar", name)
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out, [n for n in z.namelist()
                               if n.startswith("res/") or n in ("R.txt", "AndroidManifest.xml")])
    with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    r_txt = os.path.join(out, "R.txt")
    res = os.path.join(out, "res")
    compiled = None
    if os.path.isdir(res) and os.listdir(res):
        compiled = out + "-res.zip"
        if not os.path.exists(compiled):
            expand_macros(res)
            run("aapt2", "compile", "--dir", res, "-o", compiled)
    return package, (r_txt if os.path.exists(r_txt) else None), compiled


def committed_symbols(path):
    """(type, name) -> value for every field of a committed R.java (arrays as tuples)."""
    with open(os.path.join(ROOT, path), encoding="utf-8") as f:
        text = f.read()
    symbols = {}
    for rtype, body in CLASS.findall(text):
        for name, value in FIELD.findall(body):
            symbols[(rtype, name)] = int(value, 0)
        for name, values in ARRAY.findall(body):
            symbols[(rtype, name)] = tuple(int(v, 0) for v in values.replace(",", " ").split())
    return symbols


def read_r_txt(path):
    symbols = {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) < 4:
                continue
            kind, rtype, name, value = parts
            if kind == "int[]":
                symbols[(rtype, name)] = tuple(int(v, 0) for v in value.strip(" {}\n").replace(",", " ").split())
            else:
                symbols[(rtype, name)] = int(value, 0)
    return symbols


def write_r_class(package, names, linked):
    lines = ["package %s;" % package, "", "public final class R {", "\tprivate R() {}"]
    for rtype in sorted({t for t, _ in names}):
        lines.append("\tpublic static final class %s {" % rtype)
        for t, name in names:
            if t != rtype or (t, name) not in linked:
                continue
            value = linked[(t, name)]
            if isinstance(value, tuple):
                lines.append("\t\tpublic static int[] %s = { %s };" % (name, ", ".join("0x%08x" % v for v in value)))
            elif t == "styleable":
                lines.append("\t\tpublic static int %s = %d;" % (name, value))
            else:
                lines.append("\t\tpublic static int %s = 0x%08x;" % (name, value))
        lines.append("\t}")
    lines.append("}")
    path = os.path.join(TARGET, "generated-sources", "r", *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


def main():
    os.chdir(ROOT)
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    main_aars = sorted(glob.glob(os.path.join(TARGET, "aars", "main", "*.aar")))
    main_names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(TARGET, "aars", "test", "*.aar")))
                 if os.path.basename(a) not in main_names]
    for aar in main_aars:
        unpack_jars(aar, classes)
    for aar in test_aars:
        unpack_jars(aar, test_classes)

    libraries = [library(aar) for aar in main_aars]

    app_res = os.path.join(TARGET, "app-res.zip")
    if os.path.exists(app_res):
        os.remove(app_res)
    run("aapt2", "compile", "--dir", "src/main/res", "-o", app_res)

    # Stable ids: every non-styleable field of the committed R classes, all in the app package.
    committed = {pkg: committed_symbols(path) for pkg, path in COMMITTED_R.items()}
    stable = {}
    for symbols in committed.values():
        for (rtype, name), value in symbols.items():
            if rtype != "styleable":
                stable[(rtype, name.replace("_", ".") if rtype == "style" else name)] = value
    ids_file = os.path.join(TARGET, "stable-ids.txt")
    with open(ids_file, "w", encoding="utf-8") as f:
        for (rtype, name), value in sorted(stable.items()):
            f.write("%s:%s/%s = 0x%08x\n" % (APP_PACKAGE, rtype, name, value))

    # The manifest as a merger would give it: ${applicationId} filled in.
    manifest = os.path.join(TARGET, "AndroidManifest.xml")
    with open("src/main/AndroidManifest.xml", encoding="utf-8") as f:
        text = f.read().replace("${applicationId}", APP_PACKAGE)
    with open(manifest, "w", encoding="utf-8") as f:
        f.write(text)

    r_txt = os.path.join(TARGET, "R.txt")
    cmd = ["aapt2", "link", "-o", os.path.join(TARGET, "resources.ap_"),
           "-I", os.path.join(TARGET, "link", "android-link.jar"),
           "--manifest", manifest, "--auto-add-overlay", "--non-final-ids",
           "--stable-ids", ids_file, "--output-text-symbols", r_txt]
    for _, _, compiled in libraries:
        if compiled:
            cmd += ["-R", compiled]
    cmd += ["-R", app_res]
    run(*cmd)
    linked = read_r_txt(r_txt)

    # The committed ids must be the linked ones (the few that no code uses are not shipped).
    drift = ["%s.R.%s.%s: committed %r, linked %r" % (pkg, t, n, v, linked[(t, n)])
             for pkg, symbols in committed.items() for (t, n), v in symbols.items()
             if (t, n) in linked and linked[(t, n)] != v]
    if drift:
        sys.exit("resource ids differ from the committed R.java files:\n" + "\n".join(drift))

    generated = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(generated, ignore_errors=True)
    for package, lib_r_txt, _ in libraries:
        if lib_r_txt and package not in committed:
            write_r_class(package, list(read_r_txt(lib_r_txt)), linked)

    config = os.path.join(test_classes, "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    assets = os.path.join(TARGET, "assets")
    os.makedirs(assets, exist_ok=True)
    with open(config, "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
