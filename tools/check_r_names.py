#!/usr/bin/env python3
"""Check that the R aapt wrote holds every resource name the code uses (and every pinned one).

usage: check_r_names.py R_JAVA NAMES_TSV [ATTRS_XML]
Exit 1 and list what is missing. With ATTRS_XML, also check that each <declare-styleable> index
constant R.styleable.S_attr equals the attr's position in the file (the literal-index readers
such as SingleLineView and SimpleViewBehavior depend on it).
"""
import collections, re, sys


def main():
    r = open(sys.argv[1], encoding='utf-8').read()
    have = set()
    for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', r, re.S):
        for n in re.findall(r'public static final int(?:\[\])? (\w+)', m.group(2)):
            have.add((m.group(1), n))
    miss = collections.defaultdict(list)
    for line in open(sys.argv[2], encoding='utf-8'):
        f = line.rstrip('\n').split('\t')
        if len(f) < 4 or f[0] == 'type':
            continue
        if (f[0], f[1].replace('.', '_')) not in have:
            miss[f[0]].append(f[1])
    bad = 0
    if len(sys.argv) > 3:
        attrs = open(sys.argv[3], encoding='utf-8').read()
        for m in re.finditer(r'<declare-styleable name="(\w+)">(.*?)</declare-styleable>', attrs, re.S):
            names = re.findall(r'<attr name="(\w+)"', m.group(2))
            for i, a in enumerate(names):
                v = re.search(r'public static final int %s_%s\s*=\s*(\d+);' % (m.group(1), a), r)
                if not v or (int(v.group(1)) != i and not any(':' in x for x in names)):
                    bad += 1
                    print('styleable index: %s_%s is %s, position %d' % (m.group(1), a, v and v.group(1), i))
    for t, names in sorted(miss.items()):
        print('missing %s (%d): %s' % (t, len(names), ' '.join(names)))
    print('all names present' if not miss else 'names missing', '; styleable order ok' if not bad else '')
    sys.exit(1 if miss or bad else 0)


if __name__ == '__main__':
    main()
