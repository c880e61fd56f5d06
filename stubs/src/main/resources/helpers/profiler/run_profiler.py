# Stand-in for the Python plug-in's profiler helper: runs the script under cProfile, saves a pstats snapshot to PYCHARM_SNAPSHOT_PATH, and sends a line per function to host:port.
import cProfile
import os
import pstats
import runpy
import socket
import sys

host, port, script = sys.argv[1], int(sys.argv[2]), sys.argv[3]
sys.argv = sys.argv[3:]
sys.path.insert(0, os.path.dirname(os.path.abspath(script)))
profiler = cProfile.Profile()
try:
    profiler.runcall(runpy.run_path, script, run_name='__main__')
finally:
    if os.environ.get('PYCHARM_SNAPSHOT_PATH'):
        profiler.dump_stats(os.environ['PYCHARM_SNAPSHOT_PATH'])
    stats = pstats.Stats(profiler)
    lines = ['total\t%d\n' % (stats.total_tt * 1000)]
    for (file, line, name), (cc, calls, own, total, callers) in stats.stats.items():
        lines.append('%s\t%s\t%d\t%d\t%d\t%d\n' % (name, file, line, calls, total * 1000, own * 1000))
    with socket.create_connection((host, port)) as connection:
        connection.sendall(''.join(lines).encode())
