// Stand-in for the graph layout library's shared scales of views: the sizer and the view sink.
package app.table;

final class DefaultScales {
    static final Scale sizer = new Scale();
    static final Scale viewSink = new Scale();

    private DefaultScales() {
    }
}
