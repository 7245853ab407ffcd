#!/usr/bin/env python3
"""Stand-in for the game engine's command-line console (the engine is a whole engine and is not
rebuilt). The IDE's preferences point at this stand-in folder as the JavaScript and the Lua engine.
It does the work of the calls the IDE makes:

  cocos.py -v
      prints the console version.
  cocos.py new NAME -p PACKAGE -l js|lua -d DIR -t runtime [--no-native] [--ios-bundleid ID --mac-bundleid ID]
      creates DIR/NAME from templates/<lang>-template-runtime; --no-native leaves out the native
      projects (frameworks/runtime-src).
  cocos.py compile -s DIR -p android -m debug|release [--ap android-N] [other options]
      builds DIR's native Android project into an APK with aapt (ANDROID_SDK_ROOT, or aapt on the
      PATH), with the project's scripts and resources as assets, and signs it with jarsigner:
      -m debug with the debug key (~/.android/debug.keystore, made once with keytool) into
      runtime/android/NAME-debug.apk; -m release with key.store, key.store.password, key.alias and
      key.alias.password of proj.android/ant.properties into publish/android/NAME-release-signed.apk,
      or, when ant.properties names no key.store, unsigned into NAME-release-unsigned.apk.
      The script compiling and encryption options are ignored (the engine's compilers are not rebuilt).
"""
import os
import re
import shutil
import subprocess
import sys
import tempfile

VERSION = "1.0"
ENGINE = os.path.abspath(os.path.join(os.path.dirname(__file__), "..", "..", ".."))


def fail(message):
    print("error: " + message, file=sys.stderr)
    sys.exit(1)


def option(args, name, default=None):
    return args[args.index(name) + 1] if name in args else default


def replace_in(path, old, new):
    with open(path, encoding="utf-8") as f:
        text = f.read()
    with open(path, "w", encoding="utf-8") as f:
        f.write(text.replace(old, new))


def new(args):
    name, package, lang, parent = args[0], option(args, "-p"), option(args, "-l"), option(args, "-d")
    if not (name and package and lang in ("js", "lua") and parent) or option(args, "-t") != "runtime":
        fail("usage: new NAME -p PACKAGE -l js|lua -d DIR -t runtime [--no-native]")
    template = os.path.join(ENGINE, "templates", lang + "-template-runtime")
    target = os.path.join(parent, name)
    if os.path.exists(target):
        fail(target + " exists")
    ignore = shutil.ignore_patterns("runtime-src") if "--no-native" in args else None
    shutil.copytree(template, target, ignore=ignore)
    replace_in(os.path.join(target, ".project"), "TEMPLATE_NAME", name)
    replace_in(os.path.join(target, "config.json"), "TEMPLATE_NAME", name)
    manifest = os.path.join(target, "frameworks", "runtime-src", "proj.android", "AndroidManifest.xml")
    if os.path.exists(manifest):
        replace_in(manifest, "TEMPLATE_PACKAGE", package)
    print("New project %s created in %s" % (name, target))


def project_name(root):
    with open(os.path.join(root, ".project"), encoding="utf-8") as f:
        return re.search(r"<name>(.*?)</name>", f.read()).group(1)


def properties(path):
    values = {}
    if os.path.isfile(path):
        with open(path, encoding="utf-8") as f:
            for line in f:
                key, sep, value = line.strip().partition("=")
                if sep and not key.startswith("#"):
                    values[key.strip()] = value.strip()
    return values


def run(command, shown, error):
    print(" ".join(shown))
    if subprocess.call(command) != 0:
        fail(error)


def debug_key():
    """The debug key where the Android tools keep it, made once: (store, store password, alias, key password)."""
    keystore = os.path.join(os.path.expanduser("~"), ".android", "debug.keystore")
    if not os.path.exists(keystore):
        os.makedirs(os.path.dirname(keystore), exist_ok=True)
        command = ["keytool", "-genkeypair", "-keystore", keystore, "-storepass", "android",
                   "-keypass", "android", "-alias", "androiddebugkey", "-keyalg", "RSA", "-validity", "10000",
                   "-dname", "CN=Android Debug,O=Android,C=US"]
        run(command, command[:3], "keytool failed")
    return keystore, "android", "androiddebugkey", "android"


def copy_assets(root, assets):
    """The project's scripts and resources: all but its hidden files, native projects and build output."""
    for entry in os.listdir(root):
        if entry.startswith(".") or entry in ("frameworks", "runtime", "publish"):
            continue
        source = os.path.join(root, entry)
        if os.path.isdir(source):
            shutil.copytree(source, os.path.join(assets, entry))
        else:
            shutil.copy(source, assets)


def compile(args):
    root, platform, mode = option(args, "-s"), option(args, "-p"), option(args, "-m", "debug")
    if not root or not os.path.isdir(root):
        fail("compile needs -s PROJECT_DIR")
    if platform != "android":
        fail("this console can build for android only, not " + str(platform))
    android = os.path.join(root, "frameworks", "runtime-src", "proj.android")
    manifest = os.path.join(android, "AndroidManifest.xml")
    if not os.path.exists(manifest):
        fail("the project has no native Android project (" + manifest + ")")
    sdk = os.environ.get("ANDROID_SDK_ROOT", "")
    level = option(args, "--ap")
    framework = os.path.join(sdk, "platforms", level, "android.jar") if level else ""
    if not os.path.exists(framework):
        platforms = os.path.join(sdk, "platforms")
        found = sorted(os.listdir(platforms)) if os.path.isdir(platforms) else []
        framework = os.path.join(platforms, found[-1], "android.jar") if found else ""
    if not os.path.exists(framework):
        fail("no Android platform in the SDK " + sdk)
    aapt = shutil.which("aapt") or os.path.join(sdk, "build-tools", "aapt")
    name = project_name(root)
    ant = properties(os.path.join(android, "ant.properties"))
    if mode != "release":
        key = debug_key()
        out = os.path.join(root, "runtime", "android", name + "-debug.apk")
    elif ant.get("key.store"):
        key = (os.path.join(android, ant["key.store"]), ant.get("key.store.password", ""), ant.get("key.alias", ""),
               ant.get("key.alias.password", ""))
        out = os.path.join(root, "publish", "android", name + "-release-signed.apk")
    else:
        key = None
        out = os.path.join(root, "publish", "android", name + "-release-unsigned.apk")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with tempfile.TemporaryDirectory() as work:
        assets = os.path.join(work, "assets")
        os.makedirs(assets)
        copy_assets(root, assets)
        unsigned = os.path.join(work, "unsigned.apk") if key else out
        command = [aapt, "package", "-f", "-M", manifest, "-I", framework, "-A", assets, "-F", unsigned]
        run(command, command, "aapt failed")
        if key:
            keystore, store_password, alias, key_password = key
            command = ["jarsigner", "-keystore", keystore, "-storepass", store_password, "-keypass", key_password,
                       "-signedjar", out, unsigned, alias]
            run(command, ["jarsigner", "-keystore", keystore, "-signedjar", out, unsigned, alias], "jarsigner failed")
    print("Build succeed: " + out)


def main():
    args = sys.argv[1:]
    if args == ["-v"]:
        print(VERSION)
    elif args[:1] == ["new"]:
        new(args[1:])
    elif args[:1] == ["compile"]:
        compile(args[1:])
    else:
        fail("unknown command: " + " ".join(args))


if __name__ == "__main__":
    main()
