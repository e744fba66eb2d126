# Stand-in for the app's real server (www.hotel-app.example), which cannot be
# reached here. It answers the calls the app makes from a JSON data file.
# Run: python3 stubs/server.py <data.json> <port>   (binds 127.0.0.1 only)
# Pictures: GET /media/<size>/<name> sends the file <name> from the folder images/ beside the data file.
# Every handled request, and everything stored, is logged as one JSON line.
import json
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = {}
IMAGES = "images"
BOOKINGS = []
TOKENS = []
LISTS = {"get_sections": "sections", "get_objects": "objects", "get_features": "features",
         "get_news": "news", "get_events": "events"}
EMAIL = re.compile(r"^[^@\s]+@[^@\s]+\.[^@\s]+$")


def log(**entry):
    print(json.dumps(entry), flush=True)


def error(code):
    return {"e": {"code": code}}


def known_id(text):
    if not text.isdigit():
        return False
    items = DATA.get("objects", []) + DATA.get("events", []) + DATA.get("news", [])
    return any(str(item.get("id")) == text for item in items)


def book(form):
    if not form.get("first_name") or not EMAIL.match(form.get("email", "")):
        return error(400)
    if "entity_object" in form and not known_id(form["entity_object"]):
        return error(404)
    BOOKINGS.append(form)
    log(stored="booking", id=len(BOOKINGS), fields=form)
    return {"data": {"id": len(BOOKINGS)}}


def register(form):
    if not form.get("token"):
        return error(400)
    TOKENS.append(form["token"])
    log(stored="token", id=len(TOKENS), token=form["token"])
    return {"data": {"id": len(TOKENS)}}


def mobile_api(method, endpoint, form):
    if method == "GET" and endpoint in LISTS:
        return {"data": DATA.get(LISTS[endpoint], [])}
    if method == "POST" and endpoint == "book":
        return book(form)
    if method == "POST" and endpoint == "mobile/register":
        return register(form)
    return error(404)


def legacy_api(form):
    # q = "Method:object:yyyyMMddHHmmss[:token]#params"
    head = form.get("q", "").split("#", 1)[0]
    parts = head.split(":")
    if len(parts) not in (3, 4) or not re.fullmatch(r"\d{14}", parts[2]):
        return error(400)
    if parts[0] == "Mobile" and parts[1] == "get_categories":
        return {"data": DATA.get("categories", [])}
    return error(404)


class Handler(BaseHTTPRequestHandler):
    def handle_call(self, method):
        url = urlsplit(self.path)
        form = {}
        if method == "POST":
            body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
            form = {k: v[0] for k, v in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()}
        legacy = re.fullmatch(r"/([A-Za-z_-]+)/api/", url.path)
        if url.path.startswith("/mobile_api/") and url.path.endswith("/"):
            log(method=method, path=url.path, form=form)
            answer = mobile_api(method, url.path[len("/mobile_api/"):-1], form)
        elif legacy and method == "POST":
            log(method=method, path=url.path, locale=legacy.group(1), form=form)
            answer = legacy_api(form)
        else:
            log(method=method, path=url.path, form=form)
            answer = error(404)
        body = json.dumps(answer).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_image(self, name):
        path = os.path.join(IMAGES, name)
        found = os.path.isfile(path)
        log(method="GET", path=self.path, found=found)
        if not found:
            self.send_error(404)
            return
        with open(path, "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "image/png")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        media = re.fullmatch(r"/media/[^/]+/([^/]+)", urlsplit(self.path).path)
        if media:
            self.send_image(media.group(1))
        else:
            self.handle_call("GET")

    def do_POST(self):
        self.handle_call("POST")

    def log_message(self, *args):
        pass  # the JSON lines above are the log


if __name__ == "__main__":
    with open(sys.argv[1], encoding="utf-8") as f:
        DATA = json.load(f)
    IMAGES = os.path.join(os.path.dirname(sys.argv[1]), "images")
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2])), Handler)
    print("listening on", sys.argv[2], flush=True)
    server.serve_forever()
