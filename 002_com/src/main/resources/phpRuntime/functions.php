<?php
// PHP's own functions that the analysis and the inspections know by name, with the signatures PHP documents;
// a parameter or a result of several types has them in its doc comment.

function array_filter(array $array, ?callable $callback = null, int $mode = 0): array {}
function array_map(?callable $callback, array $array, array ...$arrays): array {}
/**
 * @param array|object $array
 */
function array_walk(&$array, callable $callback, mixed $arg = null): bool {}
/**
 * @param Throwable|string|null $description
 */
function assert(mixed $assertion, $description = null): bool {}
function class_exists(string $class, bool $autoload = true): bool {}
function compact($var_name, ...$var_names): array {}
function func_get_arg(int $position): mixed {}
function func_get_args(): array {}
function func_num_args(): int {}
/**
 * @param array|string $separator
 */
function implode($separator, ?array $array = null): string {}
function in_array(mixed $needle, array $haystack, bool $strict = false): bool {}
function is_a(mixed $object_or_class, string $class, bool $allow_string = false): bool {}
function is_array(mixed $value): bool {}
function is_bool(mixed $value): bool {}
function is_callable(mixed $value, bool $syntax_only = false, &$callable_name = null): bool {}
function is_double(mixed $value): bool {}
function is_float(mixed $value): bool {}
function is_int(mixed $value): bool {}
function is_integer(mixed $value): bool {}
function is_long(mixed $value): bool {}
function is_null(mixed $value): bool {}
function is_numeric(mixed $value): bool {}

/**
 * @deprecated 7.4
 * @removed 8.0
 */
function is_real(mixed $value): bool {}
function is_resource(mixed $value): bool {}
function is_scalar(mixed $value): bool {}
function is_string(mixed $value): bool {}
function is_subclass_of(mixed $object_or_class, string $class, bool $allow_string = true): bool {}
/**
 * @param array|string $separator
 */
function join($separator, ?array $array = null): string {}
function json_decode(string $json, ?bool $associative = null, int $depth = 512, int $flags = 0): mixed {}
/**
 * @return string|false
 */
function json_encode(mixed $value, int $flags = 0, int $depth = 512) {}
function method_exists($object_or_class, string $method): bool {}
function uasort(array &$array, callable $callback): bool {}
function usort(array &$array, callable $callback): bool {}
