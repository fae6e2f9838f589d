#!/usr/bin/env python3
"""Stand-in for the festival's REST server (not to be had here): a working replacement that serves
fest_data.json beside it, the Facebook users it is sent, and the images in uploads/.

    python3 stubs/fest_server.py [PORT]    (8765 by default, the port of the base_url setting)

GET /core/get_full_fest_info/?fest_id=N   {"data": {"fest", "events", "bands", "stages", "news"}}
GET /core/update_facebook_user/?facebook_id=...&fb_info=...&device_id=...&fest_id=...
                                          stores or updates that user, answers {"data": user}
GET /static/uploads/NAME                  an image file
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "fest_data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
USERS = {}


def fest_info(fest_id):
    """The festival, its events and news, and the bands and stages its events use; None if unknown."""
    fest = next((f for f in DATA["fests"] if str(f["id"]) == fest_id), None)
    if fest is None:
        return None
    events = [e for e in DATA["events"] if e["fest_id"] == fest["id"]]
    return {
        "fest": fest,
        "events": events,
        "bands": [b for b in DATA["bands"] if b["id"] in {e["band_id"] for e in events}],
        "stages": [s for s in DATA["stages"] if s["id"] in {e["stage_id"] for e in events}],
        "news": [n for n in DATA["news"] if n["fest_id"] == fest["id"]],
    }


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == "/core/get_full_fest_info/":
            data = fest_info(query.get("fest_id", ""))
            if data is None:
                return self.answer(404, {"error": "unknown fest_id"})
            return self.answer(200, {"data": data})
        if url.path == "/core/update_facebook_user/":
            if not query.get("facebook_id"):
                return self.answer(400, {"error": "facebook_id missing"})
            user = USERS.setdefault(query["facebook_id"], {})
            user.update(query)
            return self.answer(200, {"data": user})
        path = os.path.join(HERE, "uploads", os.path.basename(url.path))
        if url.path.startswith("/static/uploads/") and os.path.isfile(path):
            with open(path, "rb") as f:
                return self.answer(200, f.read(), "image/png")
        self.answer(404, {"error": "not found"})

    def answer(self, status, body, content_type="application/json"):
        if content_type == "application/json":
            body = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
