# Replacement for Pyramid's pcreate, which Pyramid 2 no longer has: writes the project scaffold asked for (starter, alchemy or zodb) with Jinja2 templates.
import argparse
import os
import sys

VIEW = '''from pyramid.view import view_config


@view_config(route_name='home', renderer='%(templates)s/mytemplate.jinja2')
def my_view(request):
    return {'project': '%(project)s'}
'''
NOTFOUND_VIEW = '''from pyramid.view import notfound_view_config


@notfound_view_config(renderer='../templates/404.jinja2')
def notfound_view(request):
    request.response.status = 404
    return {}
'''
INIT = '''from pyramid.config import Configurator


def main(global_config, **settings):
    config = Configurator(settings=settings)
    config.include('pyramid_jinja2')
    config.add_route('home', '/')
    config.scan()
    return config.make_wsgi_app()
'''
INI = '''[app:main]
use = egg:%(project)s

pyramid.includes =
    pyramid_debugtoolbar

[server:main]
use = egg:waitress#main
listen = localhost:6543
'''
SETUP = '''from setuptools import setup, find_packages

requires = [
    'pyramid',
    'pyramid_jinja2',
    'pyramid_debugtoolbar',
    'waitress',
%(extra)s]

setup(
    name='%(project)s',
    packages=find_packages(),
    install_requires=requires,
    entry_points={'paste.app_factory': ['main = %(package)s:main']},
)
'''
LAYOUT = '''<!DOCTYPE html>
<html lang="en">
<head><meta charset="utf-8"><title>{{ project }}</title></head>
<body>{% block content %}{% endblock %}</body>
</html>
'''
MYTEMPLATE = '''{% extends "layout.jinja2" %}
{% block content %}<h1>{{ project }}</h1>{% endblock %}
'''
EXTRAS = {'starter': '', 'alchemy': "    'sqlalchemy',\n", 'zodb': "    'pyramid_zodbconn',\n"}


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write(text)


def main():
    parser = argparse.ArgumentParser(prog='pcreate')
    parser.add_argument('-s', '--scaffold', default='starter', choices=sorted(EXTRAS))
    parser.add_argument('--ignore-conflicting-name', action='store_true')
    parser.add_argument('output_directory')
    args = parser.parse_args()
    project = os.path.basename(os.path.abspath(args.output_directory))
    package = project.lower()
    values = {'project': project, 'package': package, 'extra': EXTRAS[args.scaffold], 'templates': 'templates'}
    root = args.output_directory
    write(os.path.join(root, 'setup.py'), SETUP % values)
    write(os.path.join(root, 'development.ini'), INI % values)
    write(os.path.join(root, 'production.ini'), INI.replace('    pyramid_debugtoolbar\n', '') % values)
    write(os.path.join(root, package, '__init__.py'), INIT)
    write(os.path.join(root, package, 'templates', 'layout.jinja2'), LAYOUT)
    write(os.path.join(root, package, 'templates', 'mytemplate.jinja2'), MYTEMPLATE)
    if args.scaffold == 'alchemy':
        write(os.path.join(root, package, 'views', '__init__.py'), '')
        write(os.path.join(root, package, 'views', 'default.py'), VIEW % dict(values, templates='../templates'))
        write(os.path.join(root, package, 'views', 'notfound.py'), NOTFOUND_VIEW)
        write(os.path.join(root, package, 'templates', '404.jinja2'), MYTEMPLATE)
    else:
        write(os.path.join(root, package, 'views.py'), VIEW % values)
    print('Created %s from the %s scaffold' % (project, args.scaffold))
    return 0


if __name__ == '__main__':
    sys.exit(main())
