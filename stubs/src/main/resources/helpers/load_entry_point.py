# Stand-in for the Python plug-in's entry point helper: runs the console script PYCHARM_EP_NAME of the distribution PYCHARM_EP_DIST with the arguments given.
import os
import sys
from importlib.metadata import distributions

# Replacements for console scripts that can't be had here come after the interpreter's own packages.
sys.path.append(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'replacements'))
name, dist = os.environ['PYCHARM_EP_NAME'], os.environ['PYCHARM_EP_DIST']
for distribution in distributions():
    if (distribution.metadata['Name'] or '').lower() == dist.lower():
        for entry_point in distribution.entry_points:
            if entry_point.group == 'console_scripts' and entry_point.name == name:
                sys.argv[0] = name
                sys.exit(entry_point.load()())
sys.exit('No console script %s in the distribution %s' % (name, dist))
