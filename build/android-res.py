#!/usr/bin/env python3
"""Build step (generate-sources): the Android side that Maven doesn't do by itself.

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars/{main,test}: its classes.jar
   (and libs/*.jar) into target/classes (test-only AARs into target/test-classes), so that they sit
   on every class path.
2. Copies the AARs' res/ folders to target/aar-res, mended where Debian's aapt (version 1, API 29
   framework) refuses them.
3. Runs aapt over src/main/res and the AARs' resources: R.java for the app and for the project's
   other packages, and the resource apk that Robolectric reads (target/resources.ap_), named in
   com/android/tools/test_config.properties; each AAR package gets the app's R cut down to its
   R.txt. All R classes are compiled into target/classes.

Usage: android-res.py BASEDIR AAPT FRAMEWORK_RES_APK
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

# Packages of this project that import R from a package of their own.
OWN_PACKAGES = ['com.calvelin.android.framework', 'com.calvelin.xcamerasdk',
                'com.calvelin.xcamera.uikit', 'xhey.com.share']
APP_PACKAGE = 'com.calvelin.xcamera'
MAX_API = 29  # the level of Debian's framework-res.apk

base, aapt, framework = sys.argv[1:4]
target = os.path.join(base, 'target')
aars = os.path.join(target, 'aars')
unpacked = os.path.join(target, 'aar')
aar_res = os.path.join(target, 'aar-res')
gen = os.path.join(target, 'generated-sources', 'r')
apk = os.path.join(target, 'resources.ap_')
main_res = os.path.join(base, 'src', 'main', 'res')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
assets = os.path.join(base, 'src', 'main', 'assets')
stamp = os.path.join(target, 'android-res.stamp')


def listing(folder):
    return sorted(f for f in os.listdir(folder) if f.endswith('.aar')) if os.path.isdir(folder) else []


def fingerprint():
    h = hashlib.sha1()
    for kind in ('main', 'test'):
        h.update(('%s:%s;' % (kind, ','.join(listing(os.path.join(aars, kind))))).encode())
    for top in (main_res, manifest, assets, __file__):
        paths = [top] if os.path.isfile(top) else sorted(
            os.path.join(r, f) for r, _, fs in os.walk(top) for f in fs)
        for p in paths:
            st = os.stat(p)
            h.update(('%s %d %d;' % (p, st.st_size, st.st_mtime_ns)).encode())
    return h.hexdigest()


# Support-library names that some AARs (SmartRefreshLayout 2.0.5) were compiled against, and the
# AndroidX names they have in this build: what Jetifier does in an Android build.
JETIFY = {
    'android/support/design/widget/AppBarLayout': 'com/google/android/material/appbar/AppBarLayout',
    'android/support/design/widget/CoordinatorLayout': 'androidx/coordinatorlayout/widget/CoordinatorLayout',
    'android/support/v4/content/ContextCompat': 'androidx/core/content/ContextCompat',
    'android/support/v4/view/NestedScrollingChild': 'androidx/core/view/NestedScrollingChild',
    'android/support/v4/view/NestedScrollingChildHelper': 'androidx/core/view/NestedScrollingChildHelper',
    'android/support/v4/view/NestedScrollingParent': 'androidx/core/view/NestedScrollingParent',
    'android/support/v4/view/NestedScrollingParentHelper': 'androidx/core/view/NestedScrollingParentHelper',
    'android/support/v4/view/ScrollingView': 'androidx/core/view/ScrollingView',
    'android/support/v4/view/ViewCompat': 'androidx/core/view/ViewCompat',
    'android/support/v4/view/ViewPager': 'androidx/viewpager/widget/ViewPager',
    'android/support/v4/view/animation/FastOutSlowInInterpolator':
        'androidx/interpolator/view/animation/FastOutSlowInInterpolator',
    'android/support/v4/widget/NestedScrollView': 'androidx/core/widget/NestedScrollView',
    'android/support/v7/widget/RecyclerView': 'androidx/recyclerview/widget/RecyclerView',
}
JETIFY_RE = re.compile(rb'android/support/(?:annotation/|[\w/]+?(?=[$;<]|$))')


def jetify_name(m):
    name = m.group(0).decode()
    if name.startswith('android/support/annotation/'):
        return b'androidx/annotation/'
    return JETIFY.get(name, name).encode()


def jetify(data):
    """the class file with its constant pool's support-library names rewritten (Utf8 entries only)"""
    count = int.from_bytes(data[8:10], 'big')
    out, i, k = [data[:10]], 10, 1
    while k < count:
        tag = data[i]
        if tag == 1:
            n = int.from_bytes(data[i + 1:i + 3], 'big')
            text = JETIFY_RE.sub(jetify_name, data[i + 3:i + 3 + n])
            out.append(bytes([1]) + len(text).to_bytes(2, 'big') + text)
            i += 3 + n
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5,
                    18: 5, 19: 3, 20: 3}[tag]
            out.append(data[i:i + size])
            i += size
        k += 2 if tag in (5, 6) else 1
    out.append(data[i:])
    return b''.join(out)


def extract_jar(jar_bytes_or_path, dest):
    with zipfile.ZipFile(jar_bytes_or_path) as z:
        for info in z.infolist():
            name = info.filename
            # Kotlin's module files stay: they name the facade classes of top-level functions
            # (core-ktx's ViewGroup.children, View.isVisible...), which kotlinc needs to see them.
            if info.is_dir() or (name.startswith('META-INF/') and not name.endswith('.kotlin_module')) \
                    or name == 'module-info.class':
                continue
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data = z.read(info)
            if name.endswith('.class') and b'android/support/' in data and not name.startswith('android/'):
                data = jetify(data)
            with open(out, 'wb') as dst:
                dst.write(data)


def unpack(aar, dest_classes):
    name = os.path.basename(aar)[:-4]
    folder = os.path.join(unpacked, name)
    shutil.rmtree(folder, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(folder)
    for jar in [os.path.join(folder, 'classes.jar')] + sorted(
            os.path.join(folder, 'libs', j) for j in (os.listdir(os.path.join(folder, 'libs'))
                                                      if os.path.isdir(os.path.join(folder, 'libs')) else [])
            if j.endswith('.jar')):
        if os.path.isfile(jar):
            extract_jar(jar, dest_classes)
    return name, folder


def package_of(folder):
    path = os.path.join(folder, 'AndroidManifest.xml')
    if not os.path.isfile(path):
        return None
    m = re.search(r'package\s*=\s*"([^"]+)"', open(path, encoding='utf-8').read())
    return m.group(1) if m else None


def qualifier_api(dirname):
    m = re.search(r'-v(\d+)$', dirname)
    return int(m.group(1)) if m else 0


def mend_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'(<attr)\s+format="[^"]*"(\s+name="android:[^"]+")', r'\1\2', text)
    text = re.sub(r'\s*<item\s+name="android:lStar">[^<]*</item>', '', text)
    text = re.sub(r'\s*<attr\s+name="android:lStar"\s*/>', '', text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([\d.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'\s*<macro\b[^>]*>.*?</macro>', '', text, flags=re.S)
    return text


def collect_macros(src, macros):
    for d in os.listdir(src):
        if d.startswith('values') and qualifier_api(d) <= MAX_API:
            for f in os.listdir(os.path.join(src, d)):
                text = open(os.path.join(src, d, f), encoding='utf-8').read()
                for name, value in re.findall(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', text):
                    macros[name] = value.strip()


def copy_res(src, dest, macros):
    for d in sorted(os.listdir(src)):
        if qualifier_api(d) > MAX_API:
            continue
        for root, _, files in os.walk(os.path.join(src, d)):
            for f in files:
                p = os.path.join(root, f)
                out = os.path.join(dest, os.path.relpath(p, src))
                os.makedirs(os.path.dirname(out), exist_ok=True)
                if f.endswith('.xml'):
                    text = open(p, encoding='utf-8').read()
                    if d.startswith('values'):
                        text = mend_values(text)
                    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
                    text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
                    if d.startswith('layout'):
                        text = text.replace('"@id/', '"@+id/')
                    open(out, 'w', encoding='utf-8').write(text)
                else:
                    shutil.copyfile(p, out)


def strip_comments(folder):
    for root, _, files in os.walk(folder):
        for f in files:
            if f.endswith('.java'):
                p = os.path.join(root, f)
                text = open(p, encoding='utf-8').read()
                text = re.sub(r'/\*.*?\*/', '', text, flags=re.S)
                text = re.sub(r'\n\s*\n', '\n', text)
                # android:lStar (API 31) is left out of the styleables: its index is the local lStar's
                text = re.sub(r'(public static final int (\w+)_lStar\s*=\s*(\d+);)',
                              r'\1 public static final int \2_android_lStar=\3;', text)
                open(p, 'w', encoding='utf-8').write(text)


def library_r(app_r, pkg, r_txt):
    """R.java of an AAR's package: the app's R cut down to the names the AAR's R.txt lists."""
    wanted = set()
    for line in open(r_txt, encoding='utf-8'):
        parts = line.split()
        if len(parts) >= 3:
            wanted.add((parts[1], parts[2]))
    out = ['package %s;' % pkg, 'public final class R {']
    for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', app_r, re.S):
        fields = [f for f in re.findall(r'(public static final int(?:\[\])? (\w+)\s*=\s*(?:\{.*?\}|[^;]+);)',
                                        body, re.S) if (cls, f[1]) in wanted]
        if fields:
            out.append('    public static final class %s {' % cls)
            out.extend('        ' + f[0] for f in fields)
            out.append('    }')
    out.append('}')
    folder = os.path.join(gen, *pkg.split('.'))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8').write('\n'.join(out) + '\n')


def compile_r(classes):
    sources = [os.path.join(r, f) for r, _, fs in os.walk(gen) for f in fs if f.endswith('.java')]
    subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-d', classes] + sources,
                   check=True)


def write_test_config():
    folder = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)
        if os.path.isdir(assets):
            f.write('android_merged_assets=%s\n' % assets)


def main():
    now = fingerprint()
    if (os.path.isfile(stamp) and open(stamp).read() == now and os.path.isfile(apk)
            and os.path.isdir(gen)):
        write_test_config()
        print('android-res: up to date')
        return
    main_aars = listing(os.path.join(aars, 'main'))
    test_only = [a for a in listing(os.path.join(aars, 'test')) if a not in main_aars]
    classes = os.path.join(target, 'classes')
    test_classes = os.path.join(target, 'test-classes')
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    shutil.rmtree(aar_res, ignore_errors=True)
    packages, res_dirs, found, r_txts = [], [], [], []
    for aar in [os.path.join(aars, 'main', a) for a in main_aars] + \
               [os.path.join(aars, 'test', a) for a in test_only]:
        name, folder = unpack(aar, classes if os.path.basename(aar) in main_aars else test_classes)
        res = os.path.join(folder, 'res')
        pkg = package_of(folder)
        if os.path.isdir(res) and os.listdir(res) and pkg:
            found.append((name, res, pkg))
        if pkg and os.path.isfile(os.path.join(folder, 'R.txt')) and pkg != APP_PACKAGE:
            r_txts.append((pkg, os.path.join(folder, 'R.txt')))
    macros = {}
    for _, res, _ in found:
        collect_macros(res, macros)
    for name, res, pkg in found:
        dest = os.path.join(aar_res, name)
        copy_res(res, dest, macros)
        if os.path.isdir(dest):
            res_dirs.append(dest)
            if pkg not in packages:
                packages.append(pkg)
    extra = [p for p in OWN_PACKAGES if p != APP_PACKAGE]
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', framework, '-J', gen, '-F', apk,
           '--extra-packages', ':'.join(extra)]
    if os.path.isdir(main_res):
        cmd += ['-S', main_res]
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    result = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout)
        sys.exit('android-res: aapt failed')
    strip_comments(gen)
    app_r = open(os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java'), encoding='utf-8').read()
    for pkg, r_txt in r_txts:
        if pkg not in extra:
            library_r(app_r, pkg, r_txt)
    compile_r(classes)
    write_test_config()
    open(stamp, 'w').write(now)
    print('android-res: %d AARs, %d resource folders, R for %d packages' %
          (len(main_aars) + len(test_only), len(res_dirs) + 1, len(extra) + 1 + len(r_txts)))


main()
