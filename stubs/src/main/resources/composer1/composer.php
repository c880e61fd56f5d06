<?php
// Replacement for Composer 1's "update --dry-run", run by php-cli: Debian's Composer 2 works out the updates, whose
// lines ("- Upgrading a/b (1.0.0 => 1.1.0)") are printed in Composer 1's form ("- Updating a/b (1.0.0) to a/b (1.1.0)"),
// once per package. Every other command is handed to Composer 2 as it is.
$args = array_slice($argv, 1);
$command = escapeshellarg(PHP_BINARY) . ' ' . escapeshellarg('/usr/bin/composer') . ' ' . implode(' ', array_map('escapeshellarg', $args));
if (!in_array('update', $args, true) || !in_array('--dry-run', $args, true)) {
    passthru($command, $status);
    exit($status);
}
exec($command . ' 2>&1', $lines, $status);
$updated = [];
foreach ($lines as $line) {
    if (preg_match('/- (?:Upgrading|Downgrading) (\S+) \((.+) => (.+)\)/', $line, $m)) {
        if (!isset($updated[$m[1]])) {
            $updated[$m[1]] = true;
            echo "  - Updating {$m[1]} ({$m[2]}) to {$m[1]} ({$m[3]})\n";
        }
    }
    else {
        echo $line, "\n";
    }
}
exit($status);
