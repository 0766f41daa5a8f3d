#!/usr/bin/env python3
"""Makes a small jar that kotlinc reads before android-all: copies of the framework classes whose
members the public SDK hides but android-all (a framework build) keeps public, without those
members. The app's own extensions of the same names (Context.user / getUser()) must win, as they do
against the SDK.

usage: compile_jar.py <android-all.jar> <out.jar> Class.method ...
"""
import os
import struct
import sys
import zipfile


def strip_methods(data, names):
    """Returns the class file without the methods whose names are in names."""
    pos = 10
    count = struct.unpack(">H", data[8:10])[0]
    utf8 = {}
    i = 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            utf8[i] = data[pos + 3:pos + 3 + length].decode("utf-8", "replace")
            pos += 3 + length
        elif tag in (3, 4, 9, 10, 11, 12, 17, 18):
            pos += 5
        elif tag in (5, 6):
            pos += 9
            i += 1
        elif tag in (7, 8, 16, 19, 20):
            pos += 3
        elif tag == 15:
            pos += 4
        else:
            raise ValueError("constant pool tag %d" % tag)
        i += 1
    pos += 6
    interfaces = struct.unpack(">H", data[pos:pos + 2])[0]
    pos += 2 + 2 * interfaces

    def skip_members(p):
        n = struct.unpack(">H", data[p:p + 2])[0]
        p += 2
        spans = []
        for _ in range(n):
            start = p
            name = utf8[struct.unpack(">H", data[p + 2:p + 4])[0]]
            attributes = struct.unpack(">H", data[p + 6:p + 8])[0]
            p += 8
            for _ in range(attributes):
                p += 6 + struct.unpack(">I", data[p + 2:p + 6])[0]
            spans.append((start, p, name))
        return p, spans

    pos, _ = skip_members(pos)
    methods_at = pos
    end, methods = skip_members(pos)
    kept = [data[s:e] for s, e, name in methods if name not in names]
    return data[:methods_at] + struct.pack(">H", len(kept)) + b"".join(kept) + data[end:]


def main():
    source, target = sys.argv[1], sys.argv[2]
    if os.path.exists(target) and os.path.getmtime(target) > os.path.getmtime(__file__) and \
            os.path.getmtime(target) > os.path.getmtime(source):
        return
    hidden = {}
    for item in sys.argv[3:]:
        cls, method = item.rsplit(".", 1)
        hidden.setdefault(cls.replace(".", "/") + ".class", set()).add(method)
    with zipfile.ZipFile(source) as src, zipfile.ZipFile(target, "w", zipfile.ZIP_DEFLATED) as out:
        for name, methods in hidden.items():
            out.writestr(name, strip_methods(src.read(name), methods))


main()
