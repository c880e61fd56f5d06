<?php
// PHP's own exception classes and interfaces, as the language declares them, for the analysis of the code that uses them.

interface Throwable {
  public function getMessage(): string;
  /** @return int */
  public function getCode();
  public function getFile(): string;
  public function getLine(): int;
  public function getTrace(): array;
  public function getTraceAsString(): string;
  public function getPrevious(): ?Throwable;
  public function __toString(): string;
}

class Exception implements Throwable {
  public function __construct(string $message = "", int $code = 0, ?Throwable $previous = null) {}
  final public function getMessage(): string {}
  /** @return int */
  final public function getCode() {}
  final public function getFile(): string {}
  final public function getLine(): int {}
  final public function getTrace(): array {}
  final public function getTraceAsString(): string {}
  final public function getPrevious(): ?Throwable {}
  public function __toString(): string {}
}
class ErrorException extends Exception {
  public function __construct(string $message = "", int $code = 0, int $severity = E_ERROR, ?string $filename = null,
                              ?int $line = null, ?Throwable $previous = null) {}
  final public function getSeverity(): int {}
}
class Error implements Throwable {
  public function __construct(string $message = "", int $code = 0, ?Throwable $previous = null) {}
  final public function getMessage(): string {}
  /** @return int */
  final public function getCode() {}
  final public function getFile(): string {}
  final public function getLine(): int {}
  final public function getTrace(): array {}
  final public function getTraceAsString(): string {}
  final public function getPrevious(): ?Throwable {}
  public function __toString(): string {}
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
