// Stand-in for the graph layout library's router access tag: a constructor argument that is never read.
package app.router.layout;

final class AccessTag {
}
