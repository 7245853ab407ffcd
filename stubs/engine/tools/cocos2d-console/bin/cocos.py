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
      PATH): runtime/android/NAME-debug.apk, or publish/android/NAME-release-signed.apk.
"""
import os
import re
import shutil
import subprocess
import sys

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
    if mode == "release":
        out = os.path.join(root, "publish", "android", name + "-release-signed.apk")
    else:
        out = os.path.join(root, "runtime", "android", name + "-debug.apk")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    command = [aapt, "package", "-f", "-M", manifest, "-I", framework, "-F", out]
    print(" ".join(command))
    if subprocess.call(command) != 0:
        fail("aapt failed")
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
