# Stand-in for PyCharm's Python parser: prints the ast tree of stdin as JSON with character offsets.
import ast
import json
import re
import sys

PAD = " " * 120 + "pass\n"


def parse(src):
    """Parses src; a block left empty (e.g. after an edit) gets a placeholder body that is dropped."""
    inserts = []
    for _ in range(50):
        try:
            return ast.parse(src), src, inserts
        except SyntaxError as error:
            if error.lineno is None:
                raise
            lines = src.splitlines(True)
            start = sum(len(line) for line in lines[:error.lineno - 1])
            line = lines[error.lineno - 1] if error.lineno <= len(lines) else ""
            col = min(max((error.offset or 1) - 1, 0), len(line.rstrip("\r\n")))
            if line[col:col + 1] in ("$", "?", "`"):
                # a character no token starts with is skipped with the name after it, offsets kept
                end = col + 1
                while end < len(line) and (line[end].isalnum() or line[end] == "_"):
                    end += 1
                src = src[:start + col] + " " * (end - col) + src[start + end:]
                continue
            if not str(error.msg).startswith("expected an indented block"):
                raise
            text = ("\n" if line[:col].strip() else "") + PAD
            pos = start + col
            inserts.append((pos, len(text)))
            src = src[:pos] + text + src[pos:]
    raise SyntaxError("too many empty blocks")


def main():
    original = sys.stdin.buffer.read().decode("utf-8", errors="replace")
    tree, src, inserts = parse(original)
    starts = [0]
    for line in src.splitlines(True):
        starts.append(starts[-1] + len(line))
    lines = src.splitlines(True)

    def offset(lineno, col):
        line = lines[lineno - 1] if lineno - 1 < len(lines) else ""
        if not line.isascii():
            col = len(line.encode("utf-8")[:col].decode("utf-8", errors="replace"))
        pos = starts[lineno - 1] + col
        # undo the placeholder insertions, last first; a position inside one maps to its start
        for ins_pos, length in reversed(inserts):
            if pos >= ins_pos + length:
                pos -= length
            elif pos > ins_pos:
                pos = ins_pos
        return pos

    def synthetic(node):
        return inserts and isinstance(node, ast.Pass) and node.col_offset >= 120

    def convert(node):
        out = {"t": type(node).__name__}
        if hasattr(node, "lineno") and getattr(node, "end_lineno", None) is not None:
            start = offset(node.lineno, node.col_offset)
            end = offset(node.end_lineno, node.end_col_offset)
            while end > start and original[end - 1].isspace():
                end -= 1
            out["s"], out["e"] = start, end
        for field, value in ast.iter_fields(node):
            if field == "ctx":
                out["ctx"] = type(value).__name__
            elif isinstance(value, list):
                out[field] = [convert(v) if isinstance(v, ast.AST) else v for v in value
                              if not (isinstance(v, ast.stmt) and synthetic(v))]
            elif isinstance(value, (ast.expr_context, ast.operator, ast.unaryop, ast.cmpop, ast.boolop)):
                out[field] = type(value).__name__
            elif isinstance(value, ast.AST):
                out[field] = convert(value)
            elif field == "value" and isinstance(node, ast.Constant):
                out["k"] = type(value).__name__
                out["v"] = value if isinstance(value, (str, int, float, bool)) and not (
                    isinstance(value, int) and abs(value) > 2 ** 52) else repr(value)
            elif value is None or isinstance(value, (str, int, float, bool)):
                out[field] = value
            else:
                out[field] = repr(value)
        place(node, out)
        return out

    def place(node, out):
        """Finds in the text what Python before 3.10 leaves without position: import aliases, keywords (before 3.9)."""
        if isinstance(node, (ast.Import, ast.ImportFrom)) and "s" in out:
            pos = re.compile(r"\bimport\b").search(original, out["s"]).end()
            for alias in out["names"]:
                if "s" not in alias and alias["name"] != "*":
                    name = r"\s*\.\s*".join(re.escape(part) for part in alias["name"].split("."))
                    alias_as = r"\s+as\s+" + re.escape(alias["asname"]) if alias["asname"] else ""
                    found = re.compile(r"\b" + name + alias_as + r"\b").search(original, pos, out["e"])
                    if found:
                        alias["s"], alias["e"] = found.start(), found.end()
                        pos = found.end()
        elif isinstance(node, ast.keyword) and "s" not in out and "s" in out["value"]:
            before = original[:out["value"]["s"]].rstrip()
            start = len(before.rstrip("=").rstrip()) - len(node.arg) if node.arg else len(before) - 2
            out["s"], out["e"] = start, out["value"]["e"]

    sys.stdout.write(json.dumps(convert(tree)))


if __name__ == "__main__":
    main()
