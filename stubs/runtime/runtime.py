#!/usr/bin/env python3
"""Stand-in for the game runtime (the engine's player), which is a whole engine and is not rebuilt.

It lets the IDE's runtime link run against this machine: it serves the console port, which answers
the console commands (one JSON request per line, after the runtime's handshake line), and the upload
port, which receives the project's files ("RuntimeSend:" frames: 2-byte sequence, 2-byte length,
a FileSendProtos message, then the zlib-compressed chunk) into the folder given on the command line,
and answers each file with a FileSendComplete frame. Its state is that folder: getfileinfo lists the
files there with their times, remove deletes them. It prints one line per event on standard output.

    python3 stubs/runtime/runtime.py --lang js|lua --dir FOLDER [--host 127.0.0.1]
                                     [--version 2.0] [--platform Android]
"""
import argparse
import json
import os
import socket
import struct
import sys
import threading
import zlib

PORTS = {"js": (6050, 6060), "lua": (6010, 6020)}
HANDSHAKE = "ConsoleHandshake\n"
SEND_SEQ, COMPLETE_SEQ = 0x0001, 0x0002
SUCCESS, RECV_ERROR, UNCOMPRESS_ERROR, FOPEN_ERROR, FWRITE_ERROR = 0, 1, 2, 3, 4


def log(*words):
    print(" ".join(str(w) for w in words), flush=True)


# --- protocol buffers wire format (the two messages of the upload protocol) ---

def read_varint(data, pos):
    value, shift = 0, 0
    while True:
        b = data[pos]
        pos += 1
        value |= (b & 0x7F) << shift
        if not b & 0x80:
            return value, pos
        shift += 7


def parse_message(data):
    """Field number -> value (int for varints, bytes for length-delimited fields)."""
    fields, pos = {}, 0
    while pos < len(data):
        key, pos = read_varint(data, pos)
        number, wire = key >> 3, key & 7
        if wire == 0:
            fields[number], pos = read_varint(data, pos)
        elif wire == 2:
            size, pos = read_varint(data, pos)
            fields[number], pos = data[pos:pos + size], pos + size
        elif wire == 1:
            fields[number], pos = data[pos:pos + 8], pos + 8
        elif wire == 5:
            fields[number], pos = data[pos:pos + 4], pos + 4
        else:
            raise ValueError("wire type %d" % wire)
    return fields


def varint(value):
    out = bytearray()
    while True:
        b = value & 0x7F
        value >>= 7
        if value:
            out.append(b | 0x80)
        else:
            out.append(b)
            return bytes(out)


def file_send_complete(name, result, errno):
    raw = name.encode("utf-8")
    message = b"\x0a" + varint(len(raw)) + raw + b"\x10" + varint(result) + b"\x18" + varint(errno)
    return b"RuntimeSend:" + struct.pack("<HH", COMPLETE_SEQ, len(message)) + message


# --- the files the runtime holds ---

class Store:
    def __init__(self, folder):
        self.folder = os.path.abspath(folder)
        os.makedirs(self.folder, exist_ok=True)

    def path(self, name):
        path = os.path.abspath(os.path.join(self.folder, name))
        if not path.startswith(self.folder + os.sep):
            raise OSError(13, "outside the folder: " + name)
        return path

    def file_info(self):
        info = {}
        for root, _, files in os.walk(self.folder):
            for f in files:
                full = os.path.join(root, f)
                rel = os.path.relpath(full, self.folder).replace(os.sep, "/")
                info[rel] = str(os.stat(full).st_mtime_ns // 1000000)
        return info

    def remove(self, names):
        for name in names:
            try:
                os.remove(self.path(name))
                log("removed", name)
            except OSError as e:
                log("remove failed", name, e)

    def write(self, name, content, modified_ms):
        path = self.path(name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(content)
        if modified_ms:
            os.utime(path, ns=(modified_ms * 1000000, modified_ms * 1000000))


# --- console port ---

def serve_console(conn, store, args, stop):
    conn.sendall(HANDSHAKE.encode())
    reader = conn.makefile("r", encoding="utf-8")
    for line in reader:
        line = line.strip()
        if not line.startswith("{"):
            if line:
                log("command", line)
            continue
        request = json.loads(line)
        cmd = request.get("cmd")
        code, body = 0, {}
        if cmd == "getversion":
            body = {"version": args.version}
        elif cmd == "getplatform":
            body = {"platform": args.platform}
        elif cmd == "getfileinfo":
            body = store.file_info()
        elif cmd == "remove":
            store.remove(request.get("files", []))
        elif cmd == "reload":
            log("reload", json.dumps(request.get("modulefiles", [])))
        elif cmd == "start-logic":
            log("start-logic", "debugcfg=" + request["debugcfg"] if "debugcfg" in request else "")
        elif cmd == "getIP":
            body = {"IP": conn.getsockname()[0]}
        elif cmd == "shutdownapp":
            log("shutdownapp")
            stop.set()
        else:
            code = 1
        response = {"type": "response", "seq": request.get("seq"), "cmd": cmd, "code": code, "body": body}
        conn.sendall((json.dumps(response) + "\n").encode("utf-8"))
        if stop.is_set():
            break
    conn.close()


# --- upload port ---

def read_exact(conn, size):
    data = b""
    while len(data) < size:
        chunk = conn.recv(size - len(data))
        if not chunk:
            raise EOFError
        data += chunk
    return data


def serve_upload(conn, store):
    parts = {}
    try:
        while True:
            prefix = b""
            while not prefix.endswith(b"RuntimeSend:"):
                prefix = (prefix + read_exact(conn, 1))[-12:]
            seq, size = struct.unpack("<HH", read_exact(conn, 4))
            header = parse_message(read_exact(conn, size))
            if seq != SEND_SEQ:
                continue
            name = header[1].decode("utf-8")
            content = read_exact(conn, header[4])
            number, total = header[2], header[3]
            chunks = parts.setdefault(name, {"chunks": [], "time": 0})
            if number == 1:
                chunks["chunks"], chunks["time"] = [], header.get(6, 0)
            result, errno = SUCCESS, 0
            try:
                chunks["chunks"].append(zlib.decompress(content) if header.get(5, 0) == 1 else content)
            except zlib.error:
                result = UNCOMPRESS_ERROR
            if result == SUCCESS and number < total:
                continue
            if result == SUCCESS:
                try:
                    store.write(name, b"".join(chunks["chunks"]), chunks["time"])
                    log("received", name)
                except OSError as e:
                    result, errno = FOPEN_ERROR, e.errno or 0
                    log("write failed", name, e)
            parts.pop(name, None)
            conn.sendall(file_send_complete(name, result, errno))
    except (EOFError, OSError):
        pass
    conn.close()


def listen(host, port, handler):
    server = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    server.bind((host, port))
    server.listen(5)

    def accept():
        while True:
            conn, _ = server.accept()
            threading.Thread(target=handler, args=(conn,), daemon=True).start()
    threading.Thread(target=accept, daemon=True).start()


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the game runtime")
    parser.add_argument("--lang", choices=sorted(PORTS), required=True, help="js: ports 6050/6060, lua: 6010/6020")
    parser.add_argument("--dir", required=True, help="the folder the runtime keeps the project's files in")
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--version", default="2.0", help="the runtime version it reports")
    parser.add_argument("--platform", default="Android", help="the platform it reports")
    args = parser.parse_args()
    store, stop = Store(args.dir), threading.Event()
    console_port, upload_port = PORTS[args.lang]
    listen(args.host, console_port, lambda conn: serve_console(conn, store, args, stop))
    listen(args.host, upload_port, lambda conn: serve_upload(conn, store))
    log("runtime listening on %s console %d upload %d, files in %s" % (args.host, console_port, upload_port, store.folder))
    stop.wait()
    sys.exit(0)


if __name__ == "__main__":
    main()
