<?php
// PHP's own exception classes and interfaces, as the language declares them, for the analysis of the code that uses them.

interface Throwable {}

class Exception implements Throwable {
  public function __construct(string $message = "", int $code = 0, ?Throwable $previous = null) {}
}
class ErrorException extends Exception {
  public function __construct(string $message = "", int $code = 0, int $severity = E_ERROR, ?string $filename = null,
                              ?int $line = null, ?Throwable $previous = null) {}
}
class Error implements Throwable {
  public function __construct(string $message = "", int $code = 0, ?Throwable $previous = null) {}
}
class CompileError extends Error {}
class ParseError extends CompileError {}
class TypeError extends Error {}
class ArgumentCountError extends TypeError {}
class ValueError extends Error {}
class ArithmeticError extends Error {}
class DivisionByZeroError extends ArithmeticError {}
class UnhandledMatchError extends Error {}
class JsonException extends Exception {}

class LogicException extends Exception {}
class BadFunctionCallException extends LogicException {}
class BadMethodCallException extends BadFunctionCallException {}
class DomainException extends LogicException {}
class InvalidArgumentException extends LogicException {}
class LengthException extends LogicException {}
class OutOfRangeException extends LogicException {}
class RuntimeException extends Exception {}
class OutOfBoundsException extends RuntimeException {}
class OverflowException extends RuntimeException {}
class RangeException extends RuntimeException {}
class UnderflowException extends RuntimeException {}
class UnexpectedValueException extends RuntimeException {}
