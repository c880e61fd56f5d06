# Replacement for the App Engine SDK's new project template, which can't be had here.
import webapp2


class MainHandler(webapp2.RequestHandler):
    def get(self):
        self.response.write('Hello world!')


app = webapp2.WSGIApplication([('/', MainHandler)], debug=True)
