#!/usr/bin/env python3
"""Stand-in for the sign-in service that the IDE's UserService talks to (a sign-in service is not
rebuilt). It holds the accounts given on its command line and answers, as JSON:

  POST /login       username=...&password=...  {"status":"ok","msg":{"email":...,"uid":...}}
                                               or {"status":"failed","msg":"<reason>"}
  POST /logincheck  uid=...                    {"status":"ok"} for a known user id, else failed

    python3 stubs/login/server.py [--port 8090] --account NAME:PASSWORD:EMAIL [--account ...]

The user id of the n-th account is "1000<n>". The IDE finds it through the preference
org.mivinex.common.login_server (default http://127.0.0.1:8090).
"""
import argparse
import json
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the sign-in service")
    parser.add_argument("--port", type=int, default=8090)
    parser.add_argument("--account", action="append", default=[], help="NAME:PASSWORD:EMAIL")
    args = parser.parse_args()
    accounts = {}
    for n, account in enumerate(args.account, 1):
        name, password, email = account.split(":", 2)
        accounts[name] = {"password": password, "email": email, "uid": "1000%d" % n}

    class Handler(BaseHTTPRequestHandler):
        def do_POST(self):
            size = int(self.headers.get("Content-Length", 0))
            form = {k: v[0] for k, v in parse_qs(self.rfile.read(size).decode("utf-8")).items()}
            if self.path == "/login":
                account = accounts.get(form.get("username", ""))
                if account is None:
                    answer = {"status": "failed", "msg": "The user name does not exist."}
                elif account["password"] != form.get("password"):
                    answer = {"status": "failed", "msg": "The password is wrong."}
                else:
                    answer = {"status": "ok", "msg": {"email": account["email"], "uid": account["uid"]}}
            elif self.path == "/logincheck":
                known = any(a["uid"] == form.get("uid") for a in accounts.values())
                answer = {"status": "ok" if known else "failed"}
            else:
                self.send_error(404)
                return
            print(self.path, form.get("username", form.get("uid", "")), answer["status"], flush=True)
            body = json.dumps(answer).encode("utf-8")
            self.send_response(200)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

        def log_message(self, *_):
            pass

    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("sign-in service listening on 127.0.0.1:%d with %d accounts" % (args.port, len(accounts)), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
