#!/usr/bin/env python3
"""Stand-in for the app's two web services (the quiz service and the exam service).

It listens on 127.0.0.1 as the HTTPS proxy the JVM is pointed at: it accepts `CONNECT host:443`,
then speaks TLS itself with the certificate start.sh made, and answers each call from data.json.
Every answer is {"<Call>Result": {...}} with "completed" true and the data, or false and an
"errorCode". Reports are kept, a JSON line each, in reports.log in the run folder.

    python3 server.py PORT RUN_DIR
"""
import hashlib, http.server, json, os, socketserver, ssl, sys, threading

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, "data.json"), encoding="utf-8"))
SHA = hashlib.sha1(DATA["app"].encode()).hexdigest()
LOCK = threading.Lock()


class Refused(Exception):
    """An answer with completed false; its argument is the errorCode."""


def by_id(items, key, value):
    return [i for i in items if str(i[key]) == value]


def user_by_token(token):
    return next((u for u in DATA["users"] if u["token"] == token), None)


def ranking(subject):
    """Each user's counts for one subject, or summed over all, ordered by points."""
    rows = []
    for u in DATA["users"]:
        counts = [c for s, c in u["counts"].items() if subject in (None, s)]
        if not counts:
            continue
        right, wrong, empty = (sum(c[i] for c in counts) for i in range(3))
        total = right + wrong + empty
        rows.append({"userName": u["name"], "countTrueAnswer": right, "countFalseAnswer": wrong,
                     "countUnanswered": empty, "userPoint": round(100.0 * right / total, 1) if total else 0.0})
    rows.sort(key=lambda r: -r["userPoint"])
    for n, r in enumerate(rows, 1):
        r["rank"] = str(n)
    return rows


def answer(call, args, body):
    """The data of a completed answer, or raises Refused with the errorCode."""
    if not args or args[0] != SHA:
        raise Refused("Tətbiqin açarı yanlışdır")
    args = args[1:]
    if call == "SensitiveAdvice":
        return {"result": DATA["advice"]}
    if call == "subject":
        return {"subjectResult": DATA["subjects"]}
    if call == "Category":
        if not by_id(DATA["subjects"], "id", args[0]):
            raise Refused("Fənn tapılmadı")
        return {"categoryResult": [{k: c[k] for k in ("id", "name", "testCount")}
                                   for c in by_id(DATA["categories"], "subjectId", args[0])]}
    if call == "Tale":
        if not args:
            return {"taleResult": [{"id": t["id"], "name": t["name"]} for t in DATA["tales"]]}
        tale = by_id(DATA["tales"], "id", args[0])
        if not tale:
            raise Refused("Nağıl tapılmadı")
        return {"result": {"Text": tale[0]["text"]}}
    if call == "Essay":
        return {"essayResult": DATA["essays"]}
    if call == "ProverbType":
        return {"proverbTypeResult": DATA["proverbTypes"]}
    if call == "Proverb":
        if not by_id(DATA["proverbTypes"], "id", args[0]):
            raise Refused("Növ tapılmadı")
        return {"proverbResult": [{"id": p["id"], "text": p["text"]} for p in by_id(DATA["proverbs"], "typeId", args[0])]}
    if call == "Quote":
        return {"quoteResult": DATA["quotes"]}
    if call == "Login":
        user = next((u for u in DATA["users"] if u["login"] == body.get("login")), None)
        if user is None or user["password"] != body.get("password"):
            raise Refused("Login və ya şifrə yanlışdır")
        return {"token": user["token"]}
    if call == "Report":
        if user_by_token(body.get("token")) is None:
            raise Refused("İstifadəçi tapılmadı")
        report = {"questionId": body.get("questionId"), "text": body.get("text"), "user": user_by_token(body["token"])["login"]}
        with LOCK:
            with open(os.path.join(RUN_DIR, "reports.log"), "a", encoding="utf-8") as f:
                f.write(json.dumps(report, ensure_ascii=False) + "\n")
        print("report", report, flush=True)
        return {}
    if call == "GetStatisticInformation":
        if not args or user_by_token(args[0]) is None:
            raise Refused("İstifadəçi tapılmadı")
        subject = args[1] if len(args) > 1 else None
        if subject is not None and not by_id(DATA["subjects"], "id", subject):
            raise Refused("Fənn tapılmadı")
        return {"statisticInformationList": ranking(subject)}
    raise KeyError(call)


class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_CONNECT(self):
        self.send_response(200, "Connection established")
        self.end_headers()
        self.connection = CONTEXT.wrap_socket(self.connection, server_side=True)
        self.rfile = self.connection.makefile("rb")
        self.wfile = socketserver._SocketWriter(self.connection)

    def reply(self):
        path = self.path.split("?")[0]
        if ".svc/" not in path:
            return self.send(404, {})
        call, *args = path.split(".svc/", 1)[1].split("/")
        if call == "GetStatisticInformation" and args and not args[0]:
            args = args[1:]  # the app's URL has an empty segment before the key
        length = int(self.headers.get("Content-Length") or 0)
        body = json.loads(self.rfile.read(length) or b"{}") if length else {}
        try:
            result = dict(completed=True, **answer(call, args, body))
        except KeyError:
            return self.send(404, {})
        except Refused as e:
            result = {"completed": False, "errorCode": e.args[0]}
        except IndexError:
            result = {"completed": False, "errorCode": "Sorğu yanlışdır"}
        self.send(200, {call[0].upper() + call[1:] + "Result": result})

    def send(self, status, obj):
        data = json.dumps(obj, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = reply


if __name__ == "__main__":
    port, RUN_DIR = int(sys.argv[1]), sys.argv[2]
    CONTEXT = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    CONTEXT.load_cert_chain(os.path.join(RUN_DIR, "cert.pem"), os.path.join(RUN_DIR, "key.pem"))
    server = http.server.ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("service stand-in on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()
