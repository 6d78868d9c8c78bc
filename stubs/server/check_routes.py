# Stand-in server check (not a test): every apiName the app's code names has a route in data.json.
import json, os, re, sys
base = os.path.join(os.path.dirname(__file__), "..", "..")
routes = json.load(open(os.path.join(base, "stubs/server/resources/backend/data.json")))["routes"]
names = set()
for root, _, files in os.walk(os.path.join(base, "src/main/java")):
    for f in files:
        text = open(os.path.join(root, f), encoding="utf-8", errors="ignore").read()
        names.update(re.findall(r'apiName\s*=\s*"([^"]+)"', text))
        names.update(re.findall(r'build(?:Api|Tv)Url\(\s*"([^"?]+)', text))
        names.update(re.findall(r'"https?://[^"/]*[.]example/([^"?/]+)(?=[?"=])', text))
missing = sorted(n for n in names if n not in routes and not n.endswith(".html"))  # pages go to the web view
print("%d apiNames, %d routes, missing: %s" % (len(names), len(routes), missing or "none"))
sys.exit(1 if missing else 0)
