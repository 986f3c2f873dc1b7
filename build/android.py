#!/usr/bin/env python3
"""Android steps of the Maven build (run in generate-sources by exec-maven-plugin).

1. target/src-main: a tree of links to each file of src/main/java that sources-excluded.txt does not list.
2. The AARs that dependency:copy-dependencies put in target/aars/{main,test}: their classes.jar and libs/*.jar
   unpacked into target/classes (test-only ones into target/test-classes); their res/ copied and rewritten
   for Debian's aapt v1 into target/aar-res.
3. aapt links src/main/res with the libraries' resources against framework-res.apk: R.java for the app's
   packages, R.txt and target/android/resources.ap_ for Robolectric.
4. One small R class per library package from the linked R.txt, compiled with the app's R classes into
   target/classes.
5. target/test-classes/com/android/tools/test_config.properties for Robolectric.
Steps 2-4 are skipped when nothing they read has changed.
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
SRC = os.path.join(ROOT, 'src', 'main', 'java')
RES = os.path.join(ROOT, 'src', 'main', 'res')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MAX_API = 29
# Packages whose R the app's code imports: each gets the app's full R.
APP_R_PACKAGES = [
    'dalsanex.ixrovik.pro', 'com.lordaren.rif.business', 'dalsanex.ixrovik.live', 'dalsanex.ixrovik.shortvideo2',
    'dalsanex.ixrovik.commonlib', 'com.lordaren.rif.widget', 'dalsanex.ixrovik.mediaplayer', 'com.lordaren.rif.client',
    'com.lordaren.rif.service', 'dalsanex.ixrovik.listen', 'com.lordaren.rif.framework', 'com.lordaren.mlive.dialogfragment',
    'com.bribetro', 'dalsanex.plugs.push', 'dalsanex.ixrovik.social', 'dalsanex.ixrovik.shortvideoui',
    'dalsanex.ixrovik.lib.hippy', 'dalsanex.ixrovik.comment', 'com.lordaren.rif.provider', 'com.lordaren.kuikly.common.knative',
    'dalsanex.ixrovik.widget',
]
APP_PACKAGE = APP_R_PACKAGES[0]
# Libraries whose classes alone are wanted: the old support library that ARouter calls, whose
# resources AndroidX already holds under the same names.
CLASSES_ONLY = ('support-compat-',)


def log(msg):
    print('[android] ' + msg, flush=True)


def excluded():
    path = os.path.join(ROOT, 'sources-excluded.txt')
    out = set()
    if os.path.exists(path):
        for line in open(path, encoding='utf-8'):
            line = line.split('#', 1)[0].strip()
            if line:
                out.add(line)
    return out


def link_sources():
    dest = os.path.join(T, 'src-main')
    if os.path.exists(dest):
        shutil.rmtree(dest)
    skip = excluded()
    n = 0
    for d, _, files in os.walk(SRC):
        for f in files:
            if not f.endswith(('.kt', '.java')):
                continue
            full = os.path.join(d, f)
            rel = os.path.relpath(full, ROOT)
            if rel in skip:
                continue
            target = os.path.join(dest, os.path.relpath(full, SRC))
            os.makedirs(os.path.dirname(target), exist_ok=True)
            os.symlink(full, target)
            n += 1
    log('%d source files in the build (%d listed in sources-excluded.txt)' % (n, len(skip)))


def aars(kind):
    d = os.path.join(T, 'aars', kind)
    return sorted(os.path.join(d, f) for f in os.listdir(d) if f.endswith('.aar')) if os.path.isdir(d) else []


def unpack_classes(aar, out):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for j in jars:
            data = z.read(j)
            tmp = os.path.join(T, 'aar-tmp.jar')
            with open(tmp, 'wb') as fh:
                fh.write(data)
            with zipfile.ZipFile(tmp) as jz:
                for name in jz.namelist():
                    if name.endswith('/'):
                        continue
                    up = name.upper()
                    if up == 'META-INF/MANIFEST.MF' or (up.startswith('META-INF/') and up.endswith(('.SF', '.RSA', '.DSA', '.EC'))):
                        continue
                    p = os.path.join(out, name)
                    os.makedirs(os.path.dirname(p), exist_ok=True)
                    with open(p, 'wb') as fh:
                        fh.write(jz.read(name))
            os.remove(tmp)


# ---- rewriting of a library's res/ for aapt v1 ----
RE_ID = re.compile(r'<id\s+name="([^"]+)"\s*/>')
RE_ID2 = re.compile(r'<id\s+name="([^"]+)"\s*>\s*</id>')
RE_MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
RE_STYLEABLE = re.compile(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', re.S)
RE_ANDROID_ATTR_FMT = re.compile(r'<attr\s+(?:format="[^"]*"\s+)?name="(android:[^"]+)"(?:\s+format="[^"]*")?\s*/>')
RE_ANDROID_ATTR_BODY = re.compile(r'<attr\s+(?:format="[^"]*"\s+)?name="(android:[^"]+)"[^>/]*>.*?</attr>', re.S)
RE_DIMEN_PCT = re.compile(r'<dimen\s+name="([^"]+)"\s*>\s*([0-9.]+)%\s*</dimen>')
RE_VERSION = re.compile(r'-v(\d+)(?=$|-)')
UNKNOWN_ANDROID_ATTRS = ['lStar', 'fontVariationSettings', 'ttcIndex']


def qualifier_ok(folder):
    m = RE_VERSION.search(folder)
    return not (m and int(m.group(1)) > MAX_API)


def rewrite_values(text, macros):
    text = RE_MACRO.sub('', text)
    text = RE_ID.sub(r'<item type="id" name="\1"/>', text)
    text = RE_ID2.sub(r'<item type="id" name="\1"/>', text)

    def styleable(m):
        body = RE_ANDROID_ATTR_FMT.sub(r'<attr name="\1"/>', m.group(2))
        body = RE_ANDROID_ATTR_BODY.sub(r'<attr name="\1"/>', body)
        for a in UNKNOWN_ANDROID_ATTRS:
            body = re.sub(r'<attr\s+name="android:%s"\s*/>' % a, '', body)
        return m.group(1) + body + m.group(3)
    text = RE_STYLEABLE.sub(styleable, text)
    text = RE_DIMEN_PCT.sub(lambda m: '<item name="%s" type="dimen" format="fraction">%s%%</item>' % (m.group(1), m.group(2)), text)
    for a in UNKNOWN_ANDROID_ATTRS:
        text = re.sub(r'<item\s+name="android:%s"\s*>[^<]*</item>' % a, '', text)
    return replace_macros(text, macros)


def replace_macros(text, macros):
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    return text


def rewrite_other(text, macros):
    text = re.sub(r'"@id/', '"@+id/', text)
    for a in UNKNOWN_ANDROID_ATTRS:
        text = re.sub(r'\s+android:%s="[^"]*"' % a, '', text)
    return replace_macros(text, macros)


def copy_res(aar, out):
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        if not names:
            return False
        macros = {}
        for n in names:
            if n.endswith('.xml') and '/values' in n:
                for m in RE_MACRO.finditer(z.read(n).decode('utf-8')):
                    macros[m.group(1)] = m.group(2).strip()
        for n in names:
            parts = n.split('/')
            if len(parts) != 3 or not qualifier_ok(parts[1]):
                continue
            data = z.read(n)
            if n.endswith('.xml'):
                text = data.decode('utf-8')
                text = rewrite_values(text, macros) if parts[1].startswith('values') else rewrite_other(text, macros)
                data = text.encode('utf-8')
            p = os.path.join(out, n)
            os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, 'wb') as fh:
                fh.write(data)
    return True


def aar_package(aar):
    with zipfile.ZipFile(aar) as z:
        m = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode('utf-8'))
        rtxt = z.read('R.txt').decode('utf-8') if 'R.txt' in z.namelist() else ''
    return (m.group(1) if m else None), rtxt


def tree_hash(*paths):
    h = hashlib.sha1()
    for p in paths:
        if os.path.isfile(p):
            h.update(p.encode())
            h.update(open(p, 'rb').read())
        elif os.path.isdir(p):
            for d, dirs, files in os.walk(p):
                dirs.sort()
                for f in sorted(files):
                    fp = os.path.join(d, f)
                    h.update(fp.encode())
                    st = os.stat(fp)
                    h.update(('%d %d' % (st.st_size, int(st.st_mtime))).encode())
    return h.hexdigest()


def parse_rtxt(text):
    """{(type, name): (java type, value)} of an R.txt."""
    values = {}
    for line in text.splitlines():
        parts = line.split(' ', 3)
        if len(parts) < 4:
            continue
        jtype, rtype, name, value = parts
        values[(rtype, name)] = (jtype, value)
    return values


def library_r(pkg, aar_rtxt, linked):
    """Java source of R for a library package: its own symbols, with the linked values."""
    own = parse_rtxt(aar_rtxt)
    by_type = {}
    for (rtype, name), (jtype, value) in own.items():
        by_type.setdefault(rtype, []).append((name, jtype, value))
    lines = ['package %s;' % pkg, '', 'public final class R {', '  private R() {}']
    for rtype in sorted(by_type):
        lines.append('  public static final class %s {' % rtype)
        lines.append('    private %s() {}' % rtype)
        entries = sorted(by_type[rtype])
        if rtype == 'styleable':
            styleable_index = {}
            arrays = [(n, v) for n, j, v in entries if j == 'int[]']
            for sname, aar_value in arrays:
                aar_ids = [x.strip() for x in aar_value.strip('{} ').split(',') if x.strip()]
                children = sorted(((int(v), n[len(sname) + 1:]) for n, j, v in entries
                                   if j == 'int' and n.startswith(sname + '_')), key=lambda c: c[0])
                ids = []
                for idx, attr in children:
                    if idx >= len(aar_ids):
                        continue
                    if attr.startswith('android_'):
                        ids.append((aar_ids[idx], attr))
                    else:
                        lv = linked.get(('attr', attr))
                        ids.append((lv[1] if lv else '0', attr))
                # The linked ids keep no order of their own, and Android reads a styleable only
                # when its ids ascend: sort them, and give each attribute its new index.
                ids.sort(key=lambda e: int(e[0], 0))
                for pos, (_, attr) in enumerate(ids):
                    styleable_index[sname + '_' + attr] = pos
                padded = [i for i, _ in ids] + ['0'] * (len(aar_ids) - len(ids))
                lines.append('    public static final int[] %s = { %s };' % (sname, ', '.join(padded)))
            for n, j, v in entries:
                if j == 'int':
                    lines.append('    public static final int %s = %s;' % (n, styleable_index.get(n, v)))
        else:
            for n, j, v in entries:
                lv = linked.get((rtype, n))
                lines.append('    public static final int %s = %s;' % (n, lv[1] if lv else '0'))
        lines.append('  }')
    lines.append('}')
    return '\n'.join(lines) + '\n'


def run(cmd):
    p = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if p.returncode != 0:
        sys.stdout.write(p.stdout)
        log('failed: ' + ' '.join(cmd[:3]) + ' ...')
        sys.exit(1)
    return p.stdout


def android_steps():
    main_aars, test_aars = aars('main'), aars('test')
    main_names = {os.path.basename(a) for a in main_aars}
    test_only = [a for a in test_aars if os.path.basename(a) not in main_names]
    stamp = os.path.join(T, 'android.stamp')
    key = tree_hash(RES, ASSETS, MANIFEST, os.path.abspath(__file__), *main_aars, *test_only)
    classes = os.path.join(T, 'classes')
    if os.path.exists(stamp) and open(stamp).read() == key and os.path.isdir(classes):
        log('resources and AARs unchanged')
        return
    os.makedirs(classes, exist_ok=True)
    test_classes = os.path.join(T, 'test-classes')
    os.makedirs(test_classes, exist_ok=True)
    res_root = os.path.join(T, 'aar-res')
    if os.path.exists(res_root):
        shutil.rmtree(res_root)
    lib_res, lib_r = [], []
    for aar in main_aars:
        unpack_classes(aar, classes)
        name = os.path.basename(aar)[:-4]
        if name.startswith(CLASSES_ONLY):
            continue
        if copy_res(aar, os.path.join(res_root, name)):
            lib_res.append(os.path.join(res_root, name, 'res'))
        pkg, rtxt = aar_package(aar)
        if pkg and rtxt:
            lib_r.append((pkg, rtxt))
    for aar in test_only:
        unpack_classes(aar, test_classes)
    log('%d AARs unpacked (%d test-only), %d with resources' % (len(main_aars), len(test_only), len(lib_res)))

    android = os.path.join(T, 'android')
    gen = os.path.join(T, 'generated-sources', 'r')
    for d in (android, gen):
        if os.path.exists(d):
            shutil.rmtree(d)
        os.makedirs(d)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', MANIFEST, '-I', FRAMEWORK]
    if os.path.isdir(RES):
        cmd += ['-S', RES]
    for r in lib_res:
        cmd += ['-S', r]
    cmd += ['-J', gen, '--extra-packages', ':'.join(APP_R_PACKAGES[1:]), '--output-text-symbols', android,
            '-F', os.path.join(android, 'resources.ap_')]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    run(cmd)
    linked = parse_rtxt(open(os.path.join(android, 'R.txt'), encoding='utf-8').read())
    app_pkgs = set(APP_R_PACKAGES)
    done = set()
    for pkg, rtxt in lib_r:
        if pkg in app_pkgs or pkg in done:
            continue
        done.add(pkg)
        p = os.path.join(gen, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(p), exist_ok=True)
        with open(p, 'w', encoding='utf-8') as fh:
            fh.write(library_r(pkg, rtxt, linked))
    sources = []
    for d, _, files in os.walk(gen):
        sources += [os.path.join(d, f) for f in files if f.endswith('.java')]
    listfile = os.path.join(android, 'r-sources.txt')
    with open(listfile, 'w') as fh:
        fh.write('\n'.join(sources))
    run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-d', classes, '@' + listfile])
    shutil.copy(MANIFEST, os.path.join(android, 'AndroidManifest.xml'))
    log('resources linked: R for %d app and %d library packages' % (len(APP_R_PACKAGES), len(done)))
    with open(stamp, 'w') as fh:
        fh.write(key)


def robolectric_config():
    d = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    android = os.path.join(T, 'android')
    with open(os.path.join(d, 'test_config.properties'), 'w') as fh:
        fh.write('android_merged_manifest=%s\n' % os.path.join(android, 'AndroidManifest.xml'))
        fh.write('android_merged_assets=%s\n' % ASSETS)
        fh.write('android_resource_apk=%s\n' % os.path.join(android, 'resources.ap_'))
        fh.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    os.makedirs(T, exist_ok=True)
    link_sources()
    android_steps()
    robolectric_config()
