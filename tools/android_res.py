#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs that Maven copied to target/aar/{main,test}, puts their
classes on the class path (target/classes, or target/test-classes for test-only AARs), mends the library
resources that Debian's aapt v1 rejects, runs aapt over the app's and the libraries' resources (R for the
app and for each library, and the resources package), and writes the config Robolectric reads."""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src/main/res')
APP_ASSETS = os.path.join(ROOT, 'src/main/assets')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
UNPACKED = os.path.join(TARGET, 'aar/unpacked')
GEN = os.path.join(TARGET, 'generated-sources/r')
APK = os.path.join(TARGET, 'resources.ap_')
ASSETS = os.path.join(TARGET, 'merged-assets')
STAMP = os.path.join(TARGET, 'aar/stamp')


def newest(paths):
    t = 0
    for p in paths:
        if os.path.isdir(p):
            for d, _, fs in os.walk(p):
                for f in fs:
                    t = max(t, os.path.getmtime(os.path.join(d, f)))
        elif os.path.exists(p):
            t = max(t, os.path.getmtime(p))
    return t


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(UNPACKED, name)
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs/*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if n.endswith('.class') and not n.startswith('META-INF/'):
                        z.extract(n, classes_dir)
    return out


def package_of(manifest):
    return re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)


ATTR = r'<attr\b([^>]*?)(?:/>|>.*?</attr>)'


def attr_name(attrs):
    return re.search(r'\bname="([^"]+)"', attrs).group(1)


def mend_values(text, name, declared_attrs):
    # <id name="x"/> -> <item type="id" name="x"/>
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    # a fraction as a dimen
    text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%p?)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

    def styleable(m):
        seen = set()

        def one(a):
            n = attr_name(a.group(1))
            # an attr named twice in one styleable, and android:lStar (API 31), unknown to API 29: drop
            if n in seen or n == 'android:lStar':
                return ''
            seen.add(n)
            # android: attrs take no format
            return re.sub(r'\s+format="[^"]*"', '', a.group(0)) if n.startswith('android:') else a.group(0)
        return re.sub(ATTR, one, m.group(0), flags=re.S)

    def top_attr(m):
        # an attr that another library already declares (with another format): keep the first library's
        n = attr_name(m.group(1))
        if declared_attrs.setdefault(n, name) != name:
            return ''
        return m.group(0)
    body = re.split(r'(<declare-styleable[^>]*>.*?</declare-styleable>)', text, flags=re.S)
    for i in range(len(body)):
        body[i] = re.sub(ATTR, top_attr, body[i], flags=re.S) if i % 2 == 0 else styleable(re.match('.*', body[i], re.S))
    return ''.join(body)


def copy_res(src, dst, name, declared_attrs):
    for d in sorted(os.listdir(src)):
        v = re.search(r'-v(\d+)$', d)
        if v and int(v.group(1)) >= 30:
            continue
        for f in sorted(os.listdir(os.path.join(src, d))):
            s, t = os.path.join(src, d, f), os.path.join(dst, d, f)
            os.makedirs(os.path.dirname(t), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copy(s, t)
                continue
            text = open(s, encoding='utf-8').read()
            if d.startswith('values'):
                text = mend_values(text, name, declared_attrs)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
            open(t, 'w', encoding='utf-8').write(text)


def main():
    main_aars = sorted(glob.glob(os.path.join(TARGET, 'aar/main/*.aar')))
    names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(TARGET, 'aar/test/*.aar')))
                 if os.path.basename(a) not in names]
    inputs = main_aars + test_aars + [MANIFEST, APP_RES, APP_ASSETS, os.path.abspath(__file__)]
    if os.path.exists(STAMP) and os.path.exists(APK) and os.path.getmtime(STAMP) >= newest(inputs):
        return
    classes = os.path.join(TARGET, 'classes')
    test_classes = os.path.join(TARGET, 'test-classes')
    libs = []
    for aar in main_aars:
        libs.append(unpack(aar, classes))
    for aar in test_aars:
        unpack(aar, test_classes)

    res_dirs, packages, declared_attrs = [], [], {}
    shutil.rmtree(os.path.join(TARGET, 'aar/res'), ignore_errors=True)
    shutil.rmtree(ASSETS, ignore_errors=True)
    os.makedirs(ASSETS)
    if os.path.isdir(APP_ASSETS):
        shutil.copytree(APP_ASSETS, ASSETS, dirs_exist_ok=True)
    for lib in libs:
        pkg = package_of(os.path.join(lib, 'AndroidManifest.xml'))
        if pkg not in packages:
            packages.append(pkg)
        if os.path.isdir(os.path.join(lib, 'assets')):
            shutil.copytree(os.path.join(lib, 'assets'), ASSETS, dirs_exist_ok=True)
        res = os.path.join(lib, 'res')
        if os.path.isdir(res) and os.listdir(res):
            dst = os.path.join(TARGET, 'aar/res', os.path.basename(lib))
            copy_res(res, dst, pkg, declared_attrs)
            res_dirs.append(dst)

    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '-J', GEN, '-M', MANIFEST, '-S', APP_RES]
    for r in res_dirs:
        cmd += ['-S', r]
    cmd += ['--auto-add-overlay', '--extra-packages', ':'.join(packages), '-I', FRAMEWORK, '-A', ASSETS, '-F', APK]
    run = subprocess.run(cmd, capture_output=True, text=True)
    # aapt reports each library image without a default density; only the rest is worth showing
    for line in run.stderr.splitlines():
        if not line.startswith('nothing matches overlay file'):
            print(line, file=sys.stderr)
    if run.returncode:
        sys.exit('aapt failed')

    # androidx.core's code reads the styleable index of android:lStar, dropped above
    core_r = os.path.join(GEN, 'androidx/core/R.java')
    if os.path.exists(core_r):
        text = open(core_r, encoding='utf-8').read()
        if 'ColorStateListItem_android_lStar' not in text:
            text = re.sub(r'(public static (?:final )?int ColorStateListItem_lStar\s*=\s*(\d+);)',
                          r'\1\n        public static final int ColorStateListItem_android_lStar = \2;', text)
            open(core_r, 'w', encoding='utf-8').write(text)

    config = os.path.join(test_classes, 'com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write(f'android_merged_manifest={MANIFEST}\n')
        f.write(f'android_resource_apk={APK}\n')
        f.write(f'android_merged_assets={ASSETS}\n')
        f.write(f'android_custom_package={package_of(MANIFEST)}\n')
    open(STAMP, 'w').close()


if __name__ == '__main__':
    main()
