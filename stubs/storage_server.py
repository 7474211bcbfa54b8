"""Replacement of the storage server (stubs/): keeps archives in memory per bundleid and userid.

python3 stubs/storage_server.py [port] [secret]   (port 31313, secret YOUR_APP_SECRET by default;
port 0 takes a free one). Prints the URL that the system property storage.host takes."""
import hashlib
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SECRET = sys.argv[2] if len(sys.argv) > 2 else "YOUR_APP_SECRET"
archives = {}  # (bundleid, userid) -> {tag: value}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        h = self.headers
        sign = hashlib.sha1((body + h.get("X-Storage-Nonce", "") + h.get("X-Storage-TS", "") + SECRET)
                            .encode("utf-8")).hexdigest()
        if sign != h.get("X-Storage-SN"):
            return self.send_error(403, "bad signature")
        request = json.loads(body)
        user = archives.setdefault((request.get("bundleid"), request.get("userid")), {})
        tag = request.get("archiveTags", "")
        action = request.get("action")
        if action == "1":
            user.update(request.get("archives", {}))
            answer = {}
        elif action == "0":
            answer = user if tag == "" else {t: v for t, v in user.items() if t == tag}
        elif action == "-1":
            if tag == "":
                user.clear()
            else:
                user.pop(tag, None)
            answer = {}
        else:
            return self.send_error(400, "unknown action")
        data = json.dumps(answer).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 31313), Handler)
    print("storage server on http://127.0.0.1:%d/storage" % server.server_port, flush=True)
    server.serve_forever()
