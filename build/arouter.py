#!/usr/bin/env python3
"""ARouter's route tables (run by Maven in process-classes, argument: the compile class path).

ARouter's annotation processor (arouter-compiler, served) runs over the compiled classes that carry
@Route (javac -proc:only accepts class names), so that Kotlin and Java classes alike get their tables
without kapt; @Interceptor classes go through build/InterceptorTable.java, since arouter-compiler's
interceptor processor refuses classes read from class files. The generated tables are compiled into
target/classes.
"""
import os
import shutil
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
CLASSES = os.path.join(ROOT, 'target', 'classes')
GEN = os.path.join(ROOT, 'target', 'generated-sources', 'arouter')
MARKERS = [b'Lcom/alibaba/android/arouter/facade/annotation/Route;',
           b'Lcom/alibaba/android/arouter/facade/annotation/Interceptor;']


def annotated_classes():
    names = []
    for d, _, files in os.walk(CLASSES):
        if d.startswith(os.path.join(CLASSES, 'com', 'alibaba')):
            continue
        for f in files:
            if f.endswith('.class') and '$' not in f:
                p = os.path.join(d, f)
                with open(p, 'rb') as fh:
                    data = fh.read()
                if any(m in data for m in MARKERS):
                    names.append(os.path.relpath(p, CLASSES)[:-6].replace(os.sep, '.'))
    return sorted(names)


def main():
    classpath = sys.argv[1]
    names = annotated_classes()
    if os.path.exists(GEN):
        shutil.rmtree(GEN)
    os.makedirs(GEN)
    if not names:
        print('[arouter] no routes')
        return
    # The processor looks up the old support library's Fragment to classify fragments; the app
    # has none, so an empty class of that name stands on the processor's class path alone.
    support = os.path.join(ROOT, 'target', 'arouter-support')
    src = os.path.join(support, 'android', 'support', 'v4', 'app', 'Fragment.java')
    os.makedirs(os.path.dirname(src), exist_ok=True)
    with open(src, 'w') as fh:
        fh.write('package android.support.v4.app;\npublic class Fragment {}\n')
    run(['javac', '-nowarn', '-d', support, src])
    run(['javac', '-nowarn', '-d', support, os.path.join(ROOT, 'build', 'InterceptorTable.java')])
    cp = CLASSES + os.pathsep + classpath
    pcp = cp + os.pathsep + support
    run(['javac', '-proc:only', '-nowarn', '-cp', pcp, '-processorpath', pcp,
         '-processor', 'com.alibaba.android.arouter.compiler.processor.RouteProcessor,InterceptorTable',
         '-AAROUTER_MODULE_NAME=app', '-s', GEN, '-d', CLASSES] + names)
    sources = [os.path.join(d, f) for d, _, fs in os.walk(GEN) for f in fs if f.endswith('.java')]
    run(['javac', '-proc:none', '-nowarn', '--release', '17', '-cp', cp, '-d', CLASSES] + sources)
    print('[arouter] %d annotated classes, %d tables' % (len(names), len(sources)))


def run(cmd):
    p = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if p.returncode != 0:
        sys.stdout.write(p.stdout)
        sys.exit(1)


if __name__ == '__main__':
    main()
