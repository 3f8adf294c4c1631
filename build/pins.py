#!/usr/bin/env python3
"""Writes a values file that pins each resource under res/ to its id in the committed R.java,
and declares the pinned ids (aapt wants a pinned id declared in values, not only as @+id)."""
import os, re, sys

r_java, res, out = sys.argv[1:4]
ids = {}
kind = None
for line in open(r_java):
    m = re.search(r'class (\w+)', line)
    if m and 'public static final class' in line:
        kind = m.group(1)
    m = re.search(r'int (\w+) = (-?\d+);', line)
    if m and kind:
        ids[(kind, m.group(1))] = int(m.group(2)) & 0xffffffff
# Committed top-level R$kind classes of another package (values as literals or in a static block).
for r_part in sys.argv[4:]:
    kind = re.search(r'R\$(\w+)\.java$', r_part).group(1)
    for name, value in re.findall(r'(\w+)\s*=\s*(0x[0-9a-fA-F]+|-?\d+);', open(r_part).read()):
        ids[(kind, name)] = int(value, 0) & 0xffffffff

present, declared_ids = {}, set()
for folder in sorted(os.listdir(res)) if os.path.isdir(res) else []:
    kind = folder.split('-')[0]
    for f in os.listdir(os.path.join(res, folder)):
        path = os.path.join(res, folder, f)
        text = open(path, errors='replace').read() if f.endswith('.xml') else ''
        if kind == 'values':
            for tag, name in re.findall(r'<(\w[\w-]*)\s[^>]*?name="([^"]+)"', text):
                if tag == 'item':
                    m = re.search(r'<item\s[^>]*type="(\w+)"[^>]*name="%s"|<item\s[^>]*name="%s"[^>]*type="(\w+)"'
                                  % (re.escape(name), re.escape(name)), text)
                    tag = (m.group(1) or m.group(2)) if m else None
                    if tag == 'id':
                        declared_ids.add(name)
                tag = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None}.get(tag, tag)
                if tag:
                    present[(tag, name.replace('.', '_'))] = name
        else:
            present[(kind, f.split('.')[0])] = f.split('.')[0]
        present.update((('id', n), n) for n in re.findall(r'@\+id/(\w+)', text))

with open(out, 'w') as w:
    w.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name), value in sorted(ids.items(), key=lambda e: e[1]):
        # aapt 1 wants attr as the first type (0x7f01), where the committed R has anim: anim stays unpinned.
        if (kind, name) in present and kind != 'anim':
            if kind == 'id' and name not in declared_ids:
                w.write('    <item type="id" name="%s"/>\n' % name)
            w.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, present[(kind, name)], value))
    w.write('</resources>\n')
