#!/usr/bin/env python3
"""Stand-in for the analytics endpoint that the IDE's event tracker (Tracker, set up by ga.properties)
sends its events to; an analytics service is not rebuilt. It records the query of every GET it
receives: one line "GET <path>?<query>" on standard output, also appended to the --record file.

    python3 stubs/analytics/endpoint.py [--port 8095] [--record FILE]
"""
import argparse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the analytics endpoint")
    parser.add_argument("--port", type=int, default=8095)
    parser.add_argument("--record", help="a file each received GET is appended to")
    args = parser.parse_args()

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            line = "GET " + self.path
            print(line, flush=True)
            if args.record:
                with open(args.record, "a", encoding="utf-8") as f:
                    f.write(line + "\n")
            self.send_response(200)
            self.send_header("Content-Length", "0")
            self.end_headers()

        def log_message(self, *_):
            pass

    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("analytics endpoint listening on 127.0.0.1:%d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
