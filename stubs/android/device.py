#!/usr/bin/env python3
"""Stand-in for an Android device (a device can't be had here). It serves the adb server's port on
127.0.0.1, which ddmlib and the adb client connect to, and answers as one device:

  host:version, host:devices, host:track-devices       the device list (and its tracking)
  host:transport:SERIAL then shell:CMD                  getprop, pm install, pm path, am start -W,
                                                        rm, echo, and an empty answer for the rest
  host:transport:SERIAL then sync: (SEND/DATA/DONE)     file push, kept in --dir
  host:transport:SERIAL then track-jdwp                 no debuggable processes
  host-serial:SERIAL:forward:tcp:L;tcp:R                relays 127.0.0.1:L to 127.0.0.1:R

Its state is real: pushed files are kept in --dir, and pm install reads the package name of the
pushed APK with aapt, refuses it unless jarsigner verifies its signature (as a device refuses an
unsigned APK), and keeps it installed until the stand-in stops. It prints one line per event.

    python3 stubs/android/device.py [--port 5037] [--serial emulator-5554] [--dir FOLDER]
"""
import argparse
import os
import re
import shlex
import socket
import struct
import subprocess
import tempfile
import threading

ADB_SERVER_VERSION = 41
PROPERTIES = {
    "ro.product.manufacturer": "StandIn",
    "ro.product.model": "Device",
    "ro.build.version.release": "6.0",
    "ro.build.version.sdk": "23",
    "ro.product.cpu.abi": "armeabi-v7a",
    "ro.product.cpu.abilist": "armeabi-v7a,armeabi",
    "ro.build.characteristics": "default",
}


def log(*words):
    print(" ".join(str(w) for w in words), flush=True)


def read_exact(conn, size):
    data = b""
    while len(data) < size:
        chunk = conn.recv(size - len(data))
        if not chunk:
            raise EOFError
        data += chunk
    return data


def read_request(conn):
    return read_exact(conn, int(read_exact(conn, 4), 16)).decode("utf-8")


def reply(conn, text=None):
    conn.sendall(b"OKAY")
    if text is not None:
        data = text.encode("utf-8")
        conn.sendall(b"%04x" % len(data) + data)


def fail(conn, message):
    data = message.encode("utf-8")
    conn.sendall(b"FAIL" + b"%04x" % len(data) + data)


class Device:
    def __init__(self, serial, folder):
        self.serial = serial
        self.folder = folder
        self.packages = {}
        self.lock = threading.Lock()

    def local(self, remote):
        return os.path.join(self.folder, remote.lstrip("/"))

    def shell(self, command):
        words = shlex.split(command)
        if not words:
            return ""
        if words[0] == "getprop":
            if len(words) > 1:
                return PROPERTIES.get(words[1], "") + "\n"
            return "".join("[%s]: [%s]\n" % item for item in PROPERTIES.items())
        if words[:2] == ["pm", "install"]:
            return self.install(words[-1])
        if words[:2] == ["pm", "path"]:
            with self.lock:
                path = self.packages.get(words[2]) if len(words) > 2 else None
            return "package:%s\n" % path if path else ""
        if words[:2] == ["am", "start"]:
            component = words[-1]
            package = component.split("/")[0]
            with self.lock:
                installed = package in self.packages
            if not installed:
                return "Starting: Intent { cmp=%s }\nError: Activity class {%s} does not exist.\n" % (component, component)
            log("started", component)
            return "Starting: Intent { act=android.intent.action.MAIN cmp=%s }\nStatus: ok\nComplete\n" % component
        if words[0] == "rm":
            for path in words[1:]:
                if not path.startswith("-") and os.path.isfile(self.local(path)):
                    os.remove(self.local(path))
            return ""
        if words[0] == "echo":
            return " ".join(words[1:]) + "\n"
        return ""

    def install(self, remote):
        apk = self.local(remote)
        if not os.path.isfile(apk):
            return "Failure [INSTALL_FAILED_INVALID_URI]\n"
        out = subprocess.run(["aapt", "dump", "badging", apk], capture_output=True, text=True).stdout
        match = re.search(r"package: name='([^']+)'", out)
        if not match:
            return "Failure [INSTALL_PARSE_FAILED_NOT_APK]\n"
        package = match.group(1)
        verified = subprocess.run(["jarsigner", "-verify", apk], capture_output=True, text=True).stdout
        if "jar verified." not in verified:
            return "Failure [INSTALL_PARSE_FAILED_NO_CERTIFICATES]\n"
        with self.lock:
            self.packages[package] = "/data/app/%s-1/base.apk" % package
        log("installed", package)
        return "Success\n"

    def sync(self, conn):
        while True:
            command, size = struct.unpack("<4sI", read_exact(conn, 8))
            if command == b"SEND":
                path, _, _mode = read_exact(conn, size).decode("utf-8").rpartition(",")
                data = b""
                while True:
                    part, length = struct.unpack("<4sI", read_exact(conn, 8))
                    if part == b"DATA":
                        data += read_exact(conn, length)
                    elif part == b"DONE":
                        break
                    else:
                        raise EOFError
                target = self.local(path)
                os.makedirs(os.path.dirname(target), exist_ok=True)
                with open(target, "wb") as f:
                    f.write(data)
                log("pushed", path, len(data))
                conn.sendall(b"OKAY" + struct.pack("<I", 0))
            elif command == b"STAT":
                path = read_exact(conn, size).decode("utf-8")
                target = self.local(path)
                st = os.stat(target) if os.path.exists(target) else None
                conn.sendall(b"STAT" + struct.pack("<III", (st.st_mode if st else 0), (st.st_size if st else 0),
                                                   (int(st.st_mtime) if st else 0)))
            elif command == b"QUIT":
                return
            else:
                return


def relay(source, target):
    try:
        while True:
            data = source.recv(65536)
            if not data:
                break
            target.sendall(data)
    except OSError:
        pass
    for s in (source, target):
        try:
            s.shutdown(socket.SHUT_RDWR)
        except OSError:
            pass


def forward(local_port, remote_port):
    server = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    server.bind(("127.0.0.1", local_port))
    server.listen(5)

    def accept():
        while True:
            conn, _ = server.accept()
            try:
                remote = socket.create_connection(("127.0.0.1", remote_port))
            except OSError:
                conn.close()
                continue
            threading.Thread(target=relay, args=(conn, remote), daemon=True).start()
            threading.Thread(target=relay, args=(remote, conn), daemon=True).start()
    threading.Thread(target=accept, daemon=True).start()


def serve(conn, device, forwards):
    try:
        request = read_request(conn)
        if request == "host:version":
            reply(conn, "%04x" % ADB_SERVER_VERSION)
        elif request in ("host:devices", "host:devices-l"):
            reply(conn, "%s\tdevice\n" % device.serial)
        elif request == "host:track-devices":
            reply(conn, "%s\tdevice\n" % device.serial)
            conn.recv(1)  # held open until the client goes
        elif request == "host:kill":
            reply(conn)
        elif request.startswith("host-serial:") and ":forward:" in request:
            local, remote = re.match(r".*:forward:(?:norebind:)?tcp:(\d+);tcp:(\d+)", request).groups()
            if local not in forwards:
                forward(int(local), int(remote))
                forwards.add(local)
            log("forward", local, remote)
            conn.sendall(b"OKAY")
            reply(conn)
        elif request.startswith("host:transport:") or request == "host:transport-any":
            reply(conn)
            service = read_request(conn)
            if service.startswith("shell:"):
                conn.sendall(b"OKAY")
                conn.sendall(device.shell(service[len("shell:"):]).encode("utf-8"))
            elif service == "sync:":
                conn.sendall(b"OKAY")
                device.sync(conn)
            elif service == "track-jdwp":
                reply(conn, "")
                conn.recv(1)
            else:
                fail(conn, "unknown service " + service)
        else:
            fail(conn, "unknown request " + request)
    except (EOFError, OSError, ValueError, AttributeError):
        pass
    conn.close()


def main():
    parser = argparse.ArgumentParser(description="Stand-in for an Android device behind the adb server port")
    parser.add_argument("--port", type=int, default=5037)
    parser.add_argument("--serial", default="emulator-5554")
    parser.add_argument("--dir", help="the device's storage (a new temporary folder by default)")
    args = parser.parse_args()
    device = Device(args.serial, args.dir or tempfile.mkdtemp(prefix="device"))
    forwards = set()
    server = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    server.bind(("127.0.0.1", args.port))
    server.listen(20)
    log("device %s listening on 127.0.0.1:%d, storage %s" % (args.serial, args.port, device.folder))
    while True:
        conn, _ = server.accept()
        threading.Thread(target=serve, args=(conn, device, forwards), daemon=True).start()


if __name__ == "__main__":
    main()
