#!/usr/bin/env python3
"""Android steps that Maven has no plugin for; run by the build at generate-sources.

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars/<scope>: the classes of
   its classes.jar and libs/*.jar go to target/aar-classes/<scope> (a class folder for kotlinc
   and surefire), its res to target/aar/<name>/res, fixed where aapt v1 can't read it.
2. Runs aapt on the app's manifest and res plus every AAR's res: R.java for the app's packages,
   R.txt, and the resources apk that Robolectric loads.
3. Writes a small R.java for each library package: the names of that AAR's R.txt with the ids
   aapt gave them.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

base = sys.argv[1]
framework = sys.argv[2]
target = os.path.join(base, "target")
app_packages = ["com.torvivo.www", "com.saas.xyu"]


def unpack_classes(jar, out):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith(".class") or name.endswith(".kotlin_module"):
                z.extract(name, out)


def fix_res(res):
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(root, f)
            with open(path, encoding="utf-8") as fh:
                text = fh.read()
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            fixed = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", fixed)
            fixed = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", fixed)
            if os.path.basename(root).startswith("layout"):
                fixed = fixed.replace('"@id/', '"@+id/')
            if fixed != text:
                with open(path, "w", encoding="utf-8") as fh:
                    fh.write(fixed)


def unpack_aars(scope):
    libs = []
    src = os.path.join(target, "aars", scope)
    out = os.path.join(target, "aar-classes", scope)
    os.makedirs(out, exist_ok=True)
    for aar in sorted(os.listdir(src)) if os.path.isdir(src) else []:
        if not aar.endswith(".aar"):
            continue
        d = os.path.join(target, "aar", aar[:-4])
        stamp = os.path.join(d, ".done")
        if not os.path.exists(stamp):
            shutil.rmtree(d, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(src, aar)) as z:
                z.extractall(d)
            jars = [os.path.join(d, "classes.jar")]
            if os.path.isdir(os.path.join(d, "libs")):
                jars += [os.path.join(d, "libs", j) for j in os.listdir(os.path.join(d, "libs"))
                         if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    unpack_classes(jar, out)
            if os.path.isdir(os.path.join(d, "res")):
                fix_res(os.path.join(d, "res"))
            open(stamp, "w").close()
        libs.append(d)
    return libs


def read_symbols(path):
    symbols = {}
    with open(path, encoding="utf-8") as fh:
        for line in fh:
            parts = line.split(None, 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def library_r(lib, app_symbols, out_dir):
    manifest = os.path.join(lib, "AndroidManifest.xml")
    rtxt = os.path.join(lib, "R.txt")
    if not (os.path.exists(manifest) and os.path.exists(rtxt)) or os.path.getsize(rtxt) == 0:
        return
    package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
    if package in app_packages:
        return
    classes = {}
    for key in read_symbols(rtxt):
        if key in app_symbols:
            kind, value = app_symbols[key]
            java_type = "int[]" if kind == "int[]" else "int"
            classes.setdefault(key[0], []).append(
                "        public static final %s %s = %s;" % (java_type, key[1], value))
    path = os.path.join(out_dir, *package.split("."))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, "R.java"), "w", encoding="utf-8") as fh:
        fh.write("package %s;\n\npublic final class R {\n" % package)
        for kind in sorted(classes):
            fh.write("    public static final class %s {\n%s\n    }\n" % (kind, "\n".join(classes[kind])))
        fh.write("}\n")


def main():
    libs = unpack_aars("main")
    unpack_aars("test")
    r_dir = os.path.join(target, "generated-sources", "r")
    symbols_dir = os.path.join(target, "r-txt")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    os.makedirs(symbols_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
               "-S", os.path.join(base, "src", "main", "res"), "-A", os.path.join(base, "src", "main", "assets")]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")):
            command += ["-S", os.path.join(lib, "res")]
    command += ["-I", framework, "-J", r_dir, "--extra-packages", ":".join(app_packages[1:]),
                "--output-text-symbols", symbols_dir, "-F", os.path.join(target, "app-res.apk")]
    subprocess.run(command, check=True)
    app_symbols = read_symbols(os.path.join(symbols_dir, "R.txt"))
    for lib in libs:
        library_r(lib, app_symbols, r_dir)


main()
