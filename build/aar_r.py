# Writes one R class per AAR package: the symbols of the AAR's R.txt, valued from the merged R.txt that aapt wrote.
import os, re, sys

def symbols(path):
    out = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            out[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return out

merged = symbols(sys.argv[1])
packages = {}
for d in sys.argv[3:]:
    rtxt, manifest = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
    if not os.path.exists(rtxt) or not os.path.exists(manifest):
        continue
    pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    if pkg in ('com.kx.sdk', 'com.lanterel.baseui'):
        continue
    packages.setdefault(pkg, set()).update(k for k in symbols(rtxt) if k in merged)
for pkg, keys in packages.items():
    folder = os.path.join(sys.argv[2], *pkg.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % pkg)
        for kind in sorted({k[0] for k in keys}):
            f.write('    public static final class %s {\n' % kind)
            for k in sorted(k for k in keys if k[0] == kind):
                jtype, value = merged[k]
                f.write('        public static %s %s = %s;\n' % (jtype, k[1], value))
            f.write('    }\n')
        f.write('}\n')
