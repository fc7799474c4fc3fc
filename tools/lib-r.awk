# Writes a library's R.java: the symbols of its R.txt (second file) with the values of the app's
# R.txt (first file). Symbols that the app's table lacks are left out.
FNR == NR { key = $2 " " $3; line = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", line); value[key] = line; next }
{
  key = $2 " " $3
  if (!(key in value)) next
  if (seen[key]++) next
  type[$2] = type[$2] sprintf("    public static final %s %s = %s;\n", $1, $3, value[key])
  if (!(($2) in order)) { order[$2] = ++n; names[n] = $2 }
}
END {
  printf "package %s;\n\npublic final class R {\n", pkg
  for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", names[i], type[names[i]]
  print "}"
}
